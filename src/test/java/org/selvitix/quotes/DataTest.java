/*
 * Checks the database layer: the columns chosen by device language, localized text reaching the
 * screens, and the bundled database being copied on the first query and reused after that.
 */
package org.selvitix.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.selvitix.quotes.controller.CategoriesActivity;
import org.selvitix.quotes.controller.MainActivity;
import org.selvitix.quotes.data.DatabaseHelper;

public class DataTest extends AppTestBase {

    @Test
    @Config(qualifiers = "de")
    public void quotesAndCategoriesShowInTheDeviceLanguage() {
        // Under the de qualifier the categories list and the all-quotes list both read the German
        // columns.
        MainActivity home = launch();
        home.findViewById(R.id.cat_l).performClick();
        CategoriesActivity categories = follow(home, CategoriesActivity.class);
        TextView first = (TextView) list(categories).getAdapter().getView(0, null, list(categories));
        assertEquals("Weisheit", first.getText().toString());
        TextView quote = row(openFromHome(R.id.key_l), 0).findViewById(R.id.text_tv);
        assertEquals("Wissen ist Macht.", quote.getText().toString());
    }

    @Test
    public void deviceLanguagePicksTheColumns() {
        // Each pair is a locale and the expected column suffix: uk also uses ru, and ja, which has
        // no column of its own, falls back to en.
        String[][] cases = {{"ru", "ru"}, {"uk", "ru"}, {"es", "es"}, {"fr", "fr"}, {"de", "de"}, {"ja", "en"}};
        for (String[] languageAndColumns : cases) {
            RuntimeEnvironment.setQualifiers(languageAndColumns[0]);
            // The constructor sets the static column names that the getters read, so a helper is
            // built for each locale.
            new DatabaseHelper(app);
            assertEquals("text_" + languageAndColumns[1], DatabaseHelper.getTextColumn());
            assertEquals("name_" + languageAndColumns[1], DatabaseHelper.getNameColumn());
        }
    }

    @Test
    public void bundledDatabaseIsCopiedOnceAndKept() {
        File database = app.getDatabasePath("db.sqlite");
        // No file exists before the first query, which copies the bundled one holding 45 items.
        assertFalse(database.exists());
        Cursor all = DatabaseHelper.Companion.query("select count() from items");
        assertTrue(database.exists());
        assertTrue(all.moveToFirst());
        assertEquals(45, all.getInt(0));

        DatabaseHelper.Companion.execute("UPDATE items SET fav = 1 WHERE _id = 7");
        // Dropping the helper makes the next query open the file again; favourite 7 surviving
        // shows the file is reused, not copied over.
        DatabaseHelper.setInstance(null);
        Cursor favourites = DatabaseHelper.Companion.query("select _id from items where fav = 1");
        assertTrue(favourites.moveToFirst());
        assertEquals(7, favourites.getInt(0));
    }
}
