/*
 * Supplies the app's single SQLite connection helper, which runs on a prebuilt database file
 * shipped in the assets instead of a schema built in code. On first construction it copies that
 * asset into the app's databases directory if no file is there yet, then picks the localized text
 * and name column names from the device language. The column names are kept in static fields that
 * every instance shares. Callers go through the Companion, which lazily builds the shared instance
 * and runs raw SQL on it.
 */
package org.selvitix.quotes.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

import org.selvitix.quotes.App;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, created lazily by Companion.instance() and reused after that.
     */
    private static DatabaseHelper instance;
    private static String language = "ru";
    /**
     * Before any instance is built, these hold the Russian defaults; the constructor overwrites
     * both.
     */
    private static String textColumn = "text_ru";
    private static String nameColumn = "name_ru";
    public static final DatabaseHelper.Companion Companion = new DatabaseHelper.Companion();
    private final Context context;

    public static final void setInstance(DatabaseHelper instance) {
        DatabaseHelper.instance = instance;
    }

    public static final DatabaseHelper getInstance() {
        return instance;
    }

    public static final String getTextColumn() {
        return textColumn;
    }

    public static final String getNameColumn() {
        return nameColumn;
    }

    /**
     * Points at the same file that copyFromAssets writes.
     */
    private final String getDbPath() {
        return context.getApplicationInfo().dataDir + "/databases/db.sqlite";
    }

    /**
     * Left empty because tables come from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final SQLiteDatabase openDatabase() {
        // Presence of this file is the only test for whether the asset has already been copied, so
        // an existing file is never replaced.
        File database = context.getDatabasePath("db.sqlite");
        if (!database.exists()) {
            try {
                copyFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // Wraps the checked IOException so that callers, including the constructor, need
                // not declare it.
                throw new RuntimeException("Error creating source database", e);
            }
        }

        // NO_LOCALIZED_COLLATORS lets Android open the file without creating localized collators,
        // so the shipped file does not need an android_metadata locale table.
        return SQLiteDatabase.openDatabase(database.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    // Copies the bundled database from the assets into the app's databases directory.
    public final void copyFromAssets() throws IOException {
        // Opening and closing the asset fails early with an IOException if it is missing, before
        // any directory or output file is created.
        context.getAssets().open("db.sqlite").close();
        String dbPath = getDbPath();
        File databaseDir = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!databaseDir.exists()) {
            // The directory must exist before FileOutputStream below, which cannot create parent
            // directories.
            databaseDir.mkdir();
        }

        FileOutputStream output = new FileOutputStream(dbPath);
        Throwable outputError = null;

        try {
            InputStream input = context.getAssets().open("db.sqlite");
            Throwable inputError = null;

            try {
                // Streams the whole asset into the output file in chunks of Kotlin's default
                // buffer size.
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
            } catch (Throwable t) {
                inputError = t;
                throw t;
            } finally {
                // Closes the input and attaches any close failure as a suppressed exception to the
                // original error.
                CloseableKt.closeFinally(input, inputError);
            }
        } catch (Throwable t) {
            outputError = t;
            throw t;
        } finally {
            // Closes the output after the input, so the data is fully written before returning.
            CloseableKt.closeFinally(output, outputError);
        }

    }

    public DatabaseHelper(Context context) {
        super(context, "db.sqlite", null, 2);
        this.context = context;
        // Copies the file before SQLiteOpenHelper's first open; otherwise the helper would create
        // an empty database with no tables.
        this.openDatabase().close();
        language = context.getResources().getConfiguration().locale.getLanguage();
        // Ukrainian falls back to the Russian columns, unknown languages to English.
        if (!language.equals("ru") && !language.equals("uk")) {
            if (language.equals("es")) {
                textColumn = "text_es";
                nameColumn = "name_es";
            } else if (language.equals("fr")) {
                textColumn = "text_fr";
                nameColumn = "name_fr";
            } else if (language.equals("de")) {
                textColumn = "text_de";
                nameColumn = "name_de";
            } else {
                textColumn = "text_en";
                nameColumn = "name_en";
            }
        } else {
            textColumn = "text_ru";
            nameColumn = "name_ru";
        }

    }

    public static final class Companion {
        /**
         * Builds the helper on first use from the application context; later calls return the same
         * object.
         */
        private final DatabaseHelper instance() {
            if (DatabaseHelper.getInstance() == null) {
                DatabaseHelper.setInstance(new DatabaseHelper(App.getAppContext()));
            }

            return DatabaseHelper.getInstance();
        }

        public final Cursor query(String sql) {
            return this.instance().getReadableDatabase().rawQuery(sql, null);
        }

        /**
         * This reads the static field without building the instance, so it returns the Russian
         * default until query or execute has run once.
         */
        public final String getTextColumn() {
            return DatabaseHelper.getTextColumn();
        }

        public final String getNameColumn() {
            return DatabaseHelper.getNameColumn();
        }

        /**
         * Runs SQL that returns no rows, through the writable connection.
         */
        public final void execute(String sql) {
            this.instance().getWritableDatabase().execSQL(sql);
        }

        private Companion() {
        }
    }
}
