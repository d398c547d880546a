/*
 * Checks the item lists: category lists titled by name, pages of 20 with a page kept for each
 * list, search filtering the open list, favourite stars, and ad banners with their analytics
 * events. Lists are opened from home rows, from the categories screen, or straight from an intent
 * like the one CategoriesActivity sends.
 */
package org.selvitix.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.selvitix.quotes.controller.CategoriesActivity;
import org.selvitix.quotes.controller.ItemsListActivity;
import org.selvitix.quotes.controller.MainActivity;
import org.selvitix.quotes.data.DatabaseHelper;

public class ListTest extends AppTestBase {

    /**
     * Column 0 of the cursor at list position 0, the first row's id.
     */
    private static int firstId(ItemsListActivity quotes) {
        return ((Cursor) list(quotes).getItemAtPosition(0)).getInt(0);
    }

    private static void click(ItemsListActivity quotes, int button) {
        quotes.findViewById(button).performClick();
    }

    /**
     * Builds the same extras CategoriesActivity sends, with a fixed title, for category catId.
     */
    private ItemsListActivity openCategory(int catId) {
        Intent intent = new Intent(app, ItemsListActivity.class)
                .putExtra("source", 1).putExtra("cat_id", catId).putExtra("cat_name", "name");
        return Robolectric.buildActivity(ItemsListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryOpensItsQuotesTitledWithItsName() {
        MainActivity home = launch();
        home.findViewById(R.id.cat_l).performClick();
        CategoriesActivity categories = follow(home, CategoriesActivity.class);
        assertEquals(3, list(categories).getCount());
        View second = list(categories).getAdapter().getView(1, null, list(categories));
        assertEquals("Life", ((TextView) second).getText().toString());
        // Position 1 with id 2: the id, not the position, becomes cat_id.
        list(categories).performItemClick(second, 1, 2);

        ItemsListActivity quotes = follow(categories, ItemsListActivity.class);
        assertEquals("Life", quotes.getTitle().toString());
        assertEquals("Page 1 of 1", pageText(quotes));
        // Life's 12 quotes fit on one page of 20; the first is item 23.
        assertEquals(12, list(quotes).getCount());
        assertEquals(23, firstId(quotes));
    }

    @Test
    public void allQuotesPageByPageReopenOnTheLastPage() {
        ItemsListActivity quotes = openFromHome(R.id.key_l);
        // 45 quotes in pages of 20 give pages of 20, 20 and 5.
        assertEquals("Page 1 of 3", pageText(quotes));
        assertEquals(20, list(quotes).getCount());
        // Previous on the first page and next on the last page both leave the page as it is.
        click(quotes, R.id.prev_b);
        assertEquals("Page 1 of 3", pageText(quotes));
        click(quotes, R.id.next_b);
        assertEquals(21, firstId(quotes));
        click(quotes, R.id.next_b);
        click(quotes, R.id.next_b);
        assertEquals("Page 3 of 3", pageText(quotes));
        assertEquals(5, list(quotes).getCount());
        assertEquals(41, firstId(quotes));

        // Reopening the list starts on page 3, the page it was last left on.
        quotes = openFromHome(R.id.key_l);
        assertEquals("Page 3 of 3", pageText(quotes));
        assertEquals(41, firstId(quotes));
    }

    @Test
    public void pageCountAndLastPageArePerList() {
        // Twenty favourites fit on one page and a 21st makes two; then favourites and category 1
        // are each moved to page 2.
        DatabaseHelper.Companion.execute("UPDATE items SET fav = 1 WHERE _id <= 20");
        assertEquals("Page 1 of 1", pageText(openFromHome(R.id.fav_l)));
        DatabaseHelper.Companion.execute("UPDATE items SET fav = 1 WHERE _id = 21");
        click(openFromHome(R.id.fav_l), R.id.next_b);
        click(openCategory(1), R.id.next_b);

        // The saved page belongs to each list: all quotes and category 2 stay on page 1.
        assertEquals("Page 1 of 3", pageText(openFromHome(R.id.key_l)));
        assertEquals("Page 1 of 1", pageText(openCategory(2)));
        assertEquals("Page 2 of 2", pageText(openCategory(1)));
        ItemsListActivity favourites = openFromHome(R.id.fav_l);
        assertEquals("Page 2 of 2", pageText(favourites));
        assertEquals(21, firstId(favourites));

        // With item 21 unmarked the favourites fit on one page again, and after a next click the
        // list shows page 1 of 1 with all 20.
        DatabaseHelper.Companion.execute("UPDATE items SET fav = 0 WHERE _id = 21");
        favourites = openFromHome(R.id.fav_l);
        click(favourites, R.id.next_b);
        assertEquals("Page 1 of 1", pageText(favourites));
        assertEquals(20, list(favourites).getCount());
    }

    @Test
    public void searchFiltersTheOpenListAsYouType() {
        // In category 3, typing friend leaves 6 rows.
        ItemsListActivity quotes = openCategory(3);
        ((EditText) quotes.findViewById(R.id.search_et)).setText("friend");
        assertEquals(6, list(quotes).getCount());
    }

    @Test
    public void searchTakesQuotesAndIsClearedBeforeAPageLoads() {
        ItemsListActivity quotes = openFromHome(R.id.key_l);
        EditText search = quotes.findViewById(R.id.search_et);
        // An apostrophe in the search gives an empty result, not an error.
        search.setText("it's");
        assertEquals(0, list(quotes).getCount());
        search.setText("o");
        // Loading the next page empties the search box, so page 2 shows all 20 rows, starting at
        // item 21.
        click(quotes, R.id.next_b);
        assertEquals("", search.getText().toString());
        assertEquals(20, list(quotes).getCount());
        assertEquals(21, firstId(quotes));
    }

    @Test
    public void starMarksAFavouriteForTheFavouritesList() {
        // Row 1 of the first page is item 2, so its star marks item 2.
        ImageView star = row(openFromHome(R.id.key_l), 1).findViewById(R.id.fav_iv);
        assertEquals(R.drawable.star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.star_full, shadowOf(star.getDrawable()).getCreatedFromResId());

        ItemsListActivity favourites = openFromHome(R.id.fav_l);
        // The favourites list then holds only item 2; unstarring it there leaves the list empty on
        // the next open.
        assertEquals(1, list(favourites).getCount());
        assertEquals(2, firstId(favourites));
        star = row(favourites, 0).findViewById(R.id.fav_iv);
        star.performClick();
        assertEquals(R.drawable.star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(0, list(openFromHome(R.id.fav_l)).getCount());
    }

    @Test
    public void adsShowWhileNotAdFree() {
        ItemsListActivity quotes = openFromHome(R.id.key_l);
        // With no ad-free purchase the Google banner stays hidden while the Yandex one shows Ad.
        assertEquals(View.GONE, quotes.findViewById(R.id.gAdView).getVisibility());
        TextView yandexBanner = quotes.findViewById(R.id.yAdView);
        assertEquals(View.VISIBLE, yandexBanner.getVisibility());
        assertEquals("Ad", yandexBanner.getText().toString());
        yandexBanner.performClick();
        // On the first page the native ad slot shows in row 9, the tenth, but not in row 8.
        assertEquals(View.GONE, row(quotes, 8).findViewById(R.id.native_ad).getVisibility());
        assertEquals(View.VISIBLE, row(quotes, 9).findViewById(R.id.native_ad).getVisibility());
        // The banner view, the page view and then the banner click each log one Analytics event,
        // in that order.
        assertEquals("[yBanner-view, yPager-view, yBanner-click]", events());

        ShadowLog.clear();
        click(quotes, R.id.next_b);
        // Page 2 logs no pager view and page 3 logs one again.
        assertEquals("[]", events());
        click(quotes, R.id.next_b);
        assertEquals("[yPager-view]", events());
    }

    /**
     * Joins the first word of each Analytics log message; a message "yBanner-view | type | id", in
     * the form the event's toString gives, yields yBanner-view.
     */
    private static String events() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.append(events.length() == 0 ? "" : ", ").append(item.msg.split(" ")[0]);
        }
        return "[" + events + "]";
    }
}
