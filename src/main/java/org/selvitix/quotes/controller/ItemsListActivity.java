/*
 * Shows a paged list of rows from the items table, taken from one of three sources picked by the
 * "source" extra. Source 0 is all items, 1 is one category given by "cat_id", and 2 is the rows
 * with fav = 1. onCreate counts the matching rows, derives pageCount, reopens the page saved in
 * the "prefs" SharedPreferences and binds that page's cursor to ItemsCursorAdapter. The prev and
 * next buttons then step currentPage and call loadPage, which saves the new page under a
 * per-source key. Typing in the search field swaps in an unpaged LIKE query over the same source,
 * and unless BillingManager reports ready, each ad falls back to a Yandex one when the first
 * fails.
 */
package org.selvitix.quotes.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import org.selvitix.quotes.App;
import org.selvitix.quotes.R;
import org.selvitix.quotes.adapter.ItemsCursorAdapter;
import org.selvitix.quotes.billing.BillingManager;
import org.selvitix.quotes.data.DatabaseHelper;

public class ItemsListActivity extends AppCompatActivity {

    ListView listView;
    ItemsCursorAdapter adapter;
    Button prevButton, nextButton;
    TextView pageText;
    /**
     * Rows per page, used both as the LIMIT and as the step of the OFFSET in every paged query.
     */
    private static int pageSize = 20;
    /**
     * Total pages for the current source, set once in onCreate and used as the upper bound for the
     * next button and in the page label.
     */
    private static int pageCount = 1;
    /**
     * The 1-based page now shown; being static, it keeps its value across instances and is
     * reassigned in each onCreate.
     */
    private static int currentPage = 1;
    /**
     * Which query family the screen uses (0, 1 or 2), read once from the intent in onCreate and
     * reused by loadPage and the search watcher.
     */
    private int source;

    /**
     * Loads one 1-based page for the current source, stores it so onCreate can reopen there, and
     * swaps it into the adapter. The offset is (page - 1) * pageSize, so page 3 with pageSize 20
     * reads rows 40 to 59.
     */
    private void loadPage(int page) {
        String queryEnd = "";
        Cursor cursor = null;
        SharedPreferences prefs;

        // A source outside 0 to 2 matches no case, so cursor stays null and that null is what the
        // adapter receives.
        switch (source) {
            case 0:
                queryEnd = "select * from items  limit " + pageSize + " offset " + (page - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                prefs.edit().putInt("lastPage", page).apply();
                break;
            case 1:
                int catID = getIntent().getIntExtra("cat_id", 0);
                queryEnd = "select * from items where items.cat_id = " + catID + " limit " + pageSize + " offset " + (page - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // The key carries the category id, so each category remembers its own page
                // independently, for example "lastPage_cat7" for cat_id 7.
                prefs.edit().putInt("lastPage_cat"+catID, page).apply();
                break;
            case 2:
                queryEnd = "select * from items where items.fav = 1  limit " + pageSize + " offset " + (page - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                prefs.edit().putInt("lastPage_fav", page).apply();
                break;
        }
        // Refreshes the "page X of Y" label; pageCount is not recomputed here, only in onCreate.
        pageText.setText(String.format(getString(R.string.text_page), page, pageCount));
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
        // Jumps the list back to its first row so the new page is not shown from the old scroll
        // position.
        listView.smoothScrollToPositionFromTop(0, 0, 100);

        // An interstitial is requested only when no ad-free purchase is marked ready and the page
        // is odd and above 1: reaching pages 3, 5 or 7 triggers one, while pages 1, 2 and 4 do
        // not.
        if (!BillingManager.isReady() && (page % 2 != 0 && page != 1)) {
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(App.getInstance());
            interstitial.setAdUnitId(App.getInstance().getString(R.string.unit_id_pager));
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it finishes loading, so it appears over whichever
                    // page is on screen at that moment.
                    if (interstitial.isLoaded())
                        interstitial.show();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // fall back to a Yandex interstitial
                    final InterstitialAd interstitialAd = new InterstitialAd(ItemsListActivity.this);
                    // The Yandex interstitial is tried only after the first network reports a load
                    // failure, so at most one of the two is shown per page turn.
                    interstitialAd.setBlockId(getString(R.string.yandex_pager));
                    interstitialAd.setInterstitialEventListener(new InterstitialEventListener() {
                        @Override
                        public void onInterstitialLoaded() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                // A view event is logged to Answers only when the fallback ad is
                                // actually shown.
                                Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yPager-view").putContentType("Показ межстраничника").putContentId("yPager-view"));

                            }
                        }

                        // A failed fallback is ignored, so that page turn simply shows no
                        // interstitial.
                        @Override
                        public void onInterstitialFailedToLoad(AdRequestError adRequestError) {
                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialDismissed() {

                        }

                        @Override
                        public void onAdOpened() {
                            // Logs a click event for the fallback interstitial, separate from the
                            // view event logged when it is shown.
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yPager-click").putContentType("Клик по межстраничнику").putContentId("yPager-click"));

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            // Starts the load; the listener above decides whether the ad is shown or the fallback
            // is tried.
            interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    /**
     * Leaves back navigation to the default behaviour; the toolbar's up button is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard closed when the screen opens, even though it contains a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        listView = (ListView) findViewById(R.id.list_view);
        final EditText searchEditText = findViewById(R.id.search_et);
        prevButton = findViewById(R.id.prev_b);
        nextButton = findViewById(R.id.next_b);
        pageText = findViewById(R.id.page_tv);

        // With no "source" extra the screen falls back to category mode (1).
        source = getIntent().getIntExtra("source", 1);
        String queryEnd = "";
        Cursor cursor = null;
        SharedPreferences prefs;
        int catID;
        // Starts at 1 so that if the count query returns null or no row, pageCount and the clamp
        // below still give one page.
        int count = 1;

        switch (source) {
            case 0:
                setTitle(R.string.title_search_quotes);
                // count() counts the matching rows, and its alias "count" is what getColumnIndex
                // looks up below.
                Cursor countCursor = DatabaseHelper.Companion.query("select count() as count from items");
                if (countCursor != null) {
                    if (countCursor.moveToNext()) {
                        count = countCursor.getInt(countCursor.getColumnIndex("count"));
                        // The count cursor is closed only inside the branch where a row was read.
                        countCursor.close();
                    }
                }
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // Reopens on the page last stored by loadPage, or on the last page when fewer rows
                // remain. The first visit starts at 1.
                currentPage = Math.min(prefs.getInt("lastPage", 1), Math.max(1, (count + pageSize - 1) / pageSize));
                // Worked example of the clamp above: with 45 rows, (45 + 19) / 20 = 3 pages, so a
                // stored page 5 becomes 3; with 0 rows, max(1, 0) keeps page 1.
                queryEnd = "select * from items  limit " + pageSize + " offset " + (currentPage - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                break;
            case 1:
                // A missing "cat_id" extra gives 0, and loadPage and the search watcher read the
                // same extra with the same default.
                catID = getIntent().getIntExtra("cat_id", 0);
                // The category screen takes its title from the caller's "cat_name" extra rather
                // than from a string resource.
                setTitle(getIntent().getStringExtra("cat_name"));
                countCursor = DatabaseHelper.Companion.query("select count() as count from items where items.cat_id = " + catID);
                if (countCursor != null) {
                    if (countCursor.moveToNext()) {
                        count = countCursor.getInt(countCursor.getColumnIndex("count"));
                        countCursor.close();
                    }
                }
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // Same clamp as for all items, but read from the per-category key that loadPage
                // writes.
                currentPage = Math.min(prefs.getInt("lastPage_cat"+catID, 1), Math.max(1, (count + pageSize - 1) / pageSize));
                queryEnd = "select * from items where items.cat_id = " + catID + " limit " + pageSize + " offset " + (currentPage - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                break;
            case 2:
                setTitle(R.string.title_fav);
                countCursor = DatabaseHelper.Companion.query("select count() as count from items where items.fav = 1");
                if (countCursor != null) {
                    if (countCursor.moveToNext()) {
                        count = countCursor.getInt(countCursor.getColumnIndex("count"));
                        countCursor.close();
                    }
                }
                prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                currentPage = Math.min(prefs.getInt("lastPage_fav", 1), Math.max(1, (count + pageSize - 1) / pageSize));
                queryEnd = "select * from items where items.fav = 1  limit " + pageSize + " offset " + (currentPage - 1) * pageSize;
                cursor = DatabaseHelper.Companion.query(queryEnd);
                break;
        }
        // Ceiling division with a floor of one page: 20 rows give 1 page, 21 give 2, and 0 give 1.
        pageCount = count <= pageSize ? 1 : (count + pageSize - 1) / pageSize;
        adapter = new ItemsCursorAdapter(this, cursor);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Shows the restored page, not always page 1, because currentPage may come from the saved
        // preference.
        pageText.setText(String.format(getString(R.string.text_page), currentPage, pageCount));

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already on the first page, so the tap does nothing.
                if (currentPage == 1) return;
                // Clearing the search fires onTextChanged, which loads an unpaged result; loadPage
                // then replaces it with the chosen page, so this order must stay.
                if (!searchEditText.getText().toString().trim().equals("")) {
                    searchEditText.setText("");
                }
                currentPage--;
                loadPage(currentPage);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last page; pageCount is fixed from onCreate, so rows added later do
                // not add pages.
                if (currentPage == pageCount) return;
                if (!searchEditText.getText().toString().trim().equals("")) {
                    searchEditText.setText("");
                }
                currentPage++;
                loadPage(currentPage);

            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String queryEnd = "";
                Cursor cursor = null;
                // escape quotes so the search text stays inside the SQL string literal
                String searchText = charSequence.toString().replace("'", "''");
                switch (source) {

                    case 0:
                        // LIKE '%text%' matches the text anywhere in the column named by
                        // getTextColumn, and empty text matches every row of the source.
                        queryEnd = "select * from items where items." + DatabaseHelper.Companion.getTextColumn() + " like '%" + searchText + "%'";
                        cursor = DatabaseHelper.Companion.query(queryEnd);
                        break;
                    case 1:
                        // Reads the same "cat_id" extra as onCreate so the search stays inside the
                        // open category.
                        int catID = getIntent().getIntExtra("cat_id", 0);
                        queryEnd = "select * from items where items.cat_id = " + catID + " and items." + DatabaseHelper.Companion.getTextColumn() + " like '%" + searchText + "%'";
                        cursor = DatabaseHelper.Companion.query(queryEnd);
                        break;

                    case 2:
                        queryEnd = "select * from items where items.fav = 1 and items." + DatabaseHelper.Companion.getTextColumn() + " like '%" + searchText + "%'";
                        cursor = DatabaseHelper.Companion.query(queryEnd);
                        break;
                }
                // The search result replaces whatever page cursor the adapter held.
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final AdView adView = findViewById(R.id.gAdView);
        final com.yandex.mobile.ads.AdView yandexAdView = findViewById(R.id.yAdView);

        // The Yandex banner is configured in advance but loaded only after the primary banner
        // fails.
        yandexAdView.setBlockId(getString(R.string.yandex_banner));
        yandexAdView.setAdSize(AdSize.BANNER_320x100);

        // All ad work is skipped once BillingManager reports the ad-free purchase; the else branch
        // hides both banners instead.
        if (!BillingManager.isReady()) {
            MobileAds.initialize(App.getInstance(), getString(R.string.ads_app_id));
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // fall back to the Yandex banner
                    yandexAdView.setVisibility(View.VISIBLE);
                    // On failure the empty primary banner is hidden and the fallback takes its
                    // place before its own load starts.
                    adView.setVisibility(View.GONE);
                    yandexAdView.setAdEventListener(new AdEventListener() {
                        @Override
                        public void onAdLoaded() {
                            // Visibility is set again on load, so the fallback stays the only
                            // banner shown.
                            adView.setVisibility(View.GONE);
                            yandexAdView.setVisibility(View.VISIBLE);
                            // Logs a view event each time the fallback banner loads.
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yBanner-view").putContentType("Показ баннера").putContentId("yBanner-view"));

                        }

                        @Override
                        public void onAdFailedToLoad(AdRequestError adRequestError) {
                        }

                        @Override
                        public void onAdOpened() {
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yBanner-click").putContentType("Клик по баннеру").putContentId("yBanner-click"));
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    // Loads the fallback banner only after the primary has failed.
                    yandexAdView.loadAd(new AdRequest.Builder().build());
                }
            });
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            // Opening the screen also requests an interstitial, with the same fallback as in
            // loadPage; page 1 is excluded there so that opening does not trigger two.
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(App.getInstance());
            interstitial.setAdUnitId(App.getInstance().getString(R.string.unit_id_pager));
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded())
                        interstitial.show();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // fall back to a Yandex interstitial
                    final InterstitialAd interstitialAd = new InterstitialAd(ItemsListActivity.this);
                    interstitialAd.setBlockId(getString(R.string.yandex_pager));
                    interstitialAd.setInterstitialEventListener(new InterstitialEventListener() {
                        @Override
                        public void onInterstitialLoaded() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yPager-view").putContentType("Показ межстраничника").putContentId("yPager-view"));

                            }
                        }

                        @Override
                        public void onInterstitialFailedToLoad(AdRequestError adRequestError) {
                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialDismissed() {

                        }

                        @Override
                        public void onAdOpened() {
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("yPager-click").putContentType("Клик по межстраничнику").putContentId("yPager-click"));

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        } else {
            // With the ad-free purchase active, both banner slots are removed from the layout.
            adView.setVisibility(View.GONE);
            yandexAdView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        MenuItem item = menu.findItem(R.id.action_vk);
        PackageManager pm = getPackageManager();
        try{
            pm.getPackageInfo("org.telegram.messenger",0);
            item.setVisible(true);
        }catch(Exception e){
            item.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from its cursor as the screen goes away.
        adapter.changeCursor(null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_vk:
                // Opens the channel link with ACTION_VIEW, letting the system choose the app that
                // handles it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://t.me/sample_channel"));
                startActivity(i);
        }


        // Reports every menu selection as handled, including ids that match no case.
        return true;
    }
}
