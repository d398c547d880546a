/*
 * Gives every test a fresh app start. Before each test it clears the static database helper and
 * billing readiness, makes AsyncTasks run at once and registers a new StoreService as the answer
 * to the app's billing bind. launch then builds MainActivity and drains pending work, and the
 * helpers follow started intents and read list rows, page text and receipts.
 */
package org.selvitix.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.selvitix.quotes.billing.BillingManager;
import org.selvitix.quotes.controller.ItemsListActivity;
import org.selvitix.quotes.controller.MainActivity;
import org.selvitix.quotes.data.DatabaseHelper;

/** Starts the app as Android would, with the stand-in store handed to the billing bind. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new store for each test, so purchases that one test adds never reach the next.
     */
    protected StoreService store;

    @Before
    public void resetApp() {
        // The app keeps these in statics, which outlive one test's application.
        DatabaseHelper.setInstance(null);
        BillingManager.setReady(false);
        // Background work then runs on the calling thread instead of a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        store = new StoreService(app);
        handToBind(store);
    }

    /**
     * Any binder may be given; a later call for the same intent replaces the earlier one, which is
     * how HomeTest's paging store takes over.
     */
    protected void handToBind(IBinder service) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "StoreService"), service);
    }

    /**
     * Each call starts a new MainActivity, so each one counts as another launch for the rate
     * dialog's counter.
     */
    protected MainActivity launch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Commits fragment transactions made during start-up, such as showing the rate dialog,
        // before the looper is drained.
        home.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Builds the activity from the intent that the given one started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent is removed from the activity's record, so each started intent is followed at
        // most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected ItemsListActivity openFromHome(int row) {
        MainActivity home = launch();
        home.findViewById(row).performClick();
        return follow(home, ItemsListActivity.class);
    }

    protected static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /**
     * A null convertView makes the adapter build a fresh row for that position, so rows beyond the
     * screen can be read too.
     */
    protected static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String pageText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.page_tv)).getText().toString();
    }

    /**
     * Builds one purchase's JSON; receipt("adfree", 0) gives productId adfree with purchaseState
     * 0, the only pair that HomeTest shows turning ads off.
     */
    protected static String receipt(String productId, int state) {
        return "{\"packageName\":\"org.selvitix.quotes\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"token\"}";
    }
}
