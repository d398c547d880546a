/*
 * Checks the home screen and what it starts: its rows, a channel link that depends on an installed
 * messenger, sharing, the rate button and a dialog counted over launches, and the ad-free purchase
 * read from the billing store, including one found on a second page of results. Each launch()
 * builds a new MainActivity with the same preferences and store, so launches within one test add
 * up.
 */
package org.selvitix.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.StoreService;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.selvitix.quotes.controller.ItemsListActivity;
import org.selvitix.quotes.controller.MainActivity;
import org.selvitix.quotes.data.AppPrefs;

public class HomeTest extends AppTestBase {
    /**
     * The store page that both the rate button and the dialog's rate button open.
     */
    private static final String STORE_PAGE = "market://details?id=org.selvitix.quotes";

    @Test
    public void homeShowsItsRows() {
        MainActivity home = launch();
        for (int row : new int[]{R.id.cat_l, R.id.key_l, R.id.fav_l, R.id.ads_l, R.id.vote_iv, R.id.share_iv}) {
            assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
        }
    }

    @Test
    public void channelShowsOnlyWithTheMessengerInstalled() {
        // Without the org.telegram.messenger package, both the home channel row and the list's
        // channel menu item stay hidden.
        assertEquals(View.GONE, launch().findViewById(R.id.vk_l).getVisibility());
        assertFalse(channelItem(openFromHome(R.id.key_l)).isVisible());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "org.telegram.messenger";
        // Installing a package with that name is enough: the row, now shown, and the menu item
        // both open the same channel link.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        MainActivity home = launch();
        home.findViewById(R.id.vk_l).performClick();
        assertEquals("https://t.me/sample_channel", shadowOf(home).getNextStartedActivity().getDataString());
        ItemsListActivity quotes = openFromHome(R.id.key_l);
        MenuItem item = channelItem(quotes);
        assertTrue(item.isVisible());
        quotes.onOptionsItemSelected(item);
        assertEquals("https://t.me/sample_channel", shadowOf(quotes).getNextStartedActivity().getDataString());
    }

    /**
     * Reads the channel item from the list screen's toolbar menu.
     */
    private static MenuItem channelItem(ItemsListActivity quotes) {
        return ((Toolbar) quotes.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_vk);
    }

    @Test
    public void sharesTheAppAndAQuote() {
        MainActivity home = launch();
        home.findViewById(R.id.share_iv).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the shared text is checked: it carries the store link to this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=org.selvitix.quotes"));

        ItemsListActivity quotes = openFromHome(R.id.key_l);
        row(quotes, 0).findViewById(R.id.share_iv).performClick();
        send = shadowOf(quotes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing the first quote sends its text alone.
        assertEquals("Knowledge is power.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateButtonAndADialogFromTheThirdLaunchOnce() {
        // Launch 1: the rate button opens the store; launch 2 shows no dialog; launch 3 shows it;
        // after Later dismisses it, launch 4 adds no new dialog, since the latest dialog is still
        // the same one.
        MainActivity home = launch();
        home.findViewById(R.id.vote_iv).performClick();
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateInTheDialogOpensTheStore() {
        // Presetting the launch counter to 2 makes this launch the third, the one that shows the
        // dialog.
        app.getSharedPreferences(AppPrefs.prefsName, 0).edit().putInt(AppPrefs.launchCounterKey, 2).commit();
        MainActivity home = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void adFreeRowBuysAndAnAdFreePurchaseHidesTheAds() {
        MainActivity home = launch();
        home.findViewById(R.id.ads_l).performClick();
        // The ad-free row starts the store's buy intent with request code 9; the purchase screen
        // completes nothing here.
        assertEquals(9, shadowOf(home).getLastIntentSenderRequest().requestCode);

        // The purchase is added after the first launch; the next launch reads the purchases again
        // and hides the row and both banners.
        store.addPurchase(receipt("adfree", 0));
        assertEquals(View.GONE, launch().findViewById(R.id.ads_l).getVisibility());
        ItemsListActivity quotes = openFromHome(R.id.key_l);
        assertEquals(View.GONE, quotes.findViewById(R.id.gAdView).getVisibility());
        assertEquals(View.GONE, quotes.findViewById(R.id.yAdView).getVisibility());
    }

    @Test
    public void onlyAnAdFreePurchaseInStateZeroTurnsAdsOff() {
        // State 1 and a different product are both ignored, so the ad-free row stays.
        store.addPurchase(receipt("adfree", 1));
        store.addPurchase(receipt("premium", 0));
        assertEquals(View.VISIBLE, launch().findViewById(R.id.ads_l).getVisibility());
    }

    @Test
    public void anAdFreePurchaseOnALaterPageIsFound() {
        // A store that gives one receipt a page, with a continuation token to the next.
        handToBind(new StoreService(app) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle page = new Bundle();
                ArrayList<String> receipts = new ArrayList<String>();
                // The first call, with no token, gets a premium receipt and the token page2; the
                // call with page2 gets the adfree receipt and no token, which ends the pages.
                receipts.add(token == null ? receipt("premium", 0) : receipt("adfree", 0));
                page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", receipts);
                page.putString("INAPP_CONTINUATION_TOKEN", token == null ? "page2" : null);
                return page;
            }
        });
        // The hidden row proves that the app asked for the second page.
        assertEquals(View.GONE, launch().findViewById(R.id.ads_l).getVisibility());
    }
}
