/*
 * Home screen that routes to categories, to ItemsListActivity for all items (source 0) or
 * favourites (source 2), and offers share, rate, channel and ad-removal actions. On creation it
 * binds to the in-app billing service through BillingManager. Once connected, a background task
 * fetches purchases; an "adfree" purchase in state 0 sets BillingManager ready and hides the
 * ad-removal entry, and ItemsListActivity reads that same flag to skip its ads. A launch counter
 * kept in AppPrefs decides when a one-time rate dialog appears, and onDestroy unbinds the billing
 * connection.
 */
package org.selvitix.quotes.controller;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.selvitix.quotes.App;
import org.selvitix.quotes.R;
import org.selvitix.quotes.billing.BillingManager;
import org.selvitix.quotes.billing.Purchase;
import org.selvitix.quotes.data.AppPrefs;
import org.selvitix.quotes.dialog.RateDialogFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Held as a field because onPostExecute hides it after the purchase check finishes, long after
     * onCreate returns.
     */
    View adsLayout;

    /**
     * Binds to the billing service with the connection object held by BillingManager, then
     * registers a listener whose onConnected reads the purchases.
     */
    private void checkPurchases() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, BillingManager.getInstance().getConnection(), Context.BIND_AUTO_CREATE);
        BillingManager.setListener(new BillingManager.BillingListener() {
            @Override
            public void onConnected() {
                // getPurchases runs in doInBackground, off the main thread; the result is only
                // read in onPostExecute, which runs on the main thread where views may be changed.
                new AsyncTask<Void, Void, Void>() {
                    ArrayList<Purchase> purchases;

                    @Override
                    protected Void doInBackground(Void... voids) {
                        purchases = BillingManager.getInstance().getPurchases();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        for (Purchase p : purchases) {
                            if (p.getProductId().equals("adfree")) {
                                // Only purchase state 0 sets the flag; other states leave it
                                // unchanged and do not clear an earlier true.
                                if (p.getPurchaseState() == 0)
                                    BillingManager.setReady(true);
                            }
                        }
                        // Hides the buy entry once the ad-free purchase is confirmed, so it cannot
                        // be bought twice from here.
                        if (BillingManager.isReady()) {
                            adsLayout.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View cat = findViewById(R.id.cat_l);
        View key = findViewById(R.id.key_l);
        View fav = findViewById(R.id.fav_l);
        View vk_l = findViewById(R.id.vk_l);
        adsLayout = findViewById(R.id.ads_l);

        TextView cat_tv = (TextView) findViewById(R.id.cat_tv);
        TextView key_tv = (TextView) findViewById(R.id.key_tv);
        TextView fav_tv = (TextView) findViewById(R.id.fav_tv);
        TextView ads_tv = (TextView) findViewById(R.id.ads_tv);
        TextView vk_tv = (TextView) findViewById(R.id.vk_tv);

        ImageView vote = (ImageView) findViewById(R.id.vote_iv);
        ImageView share = (ImageView) findViewById(R.id.share_iv);

        // The channel entry is shown only when the package named in the call is installed;
        // getPackageInfo throws when it is missing.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("org.telegram.messenger", 0);
            vk_l.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            vk_l.setVisibility(View.GONE);
        }


        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CategoriesActivity.class);
                startActivity(intent);
            }
        });
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ItemsListActivity.class);
                // Source 0 opens the list of all items, which is also where searching across every
                // item happens.
                intent.putExtra("source", 0);
                startActivity(intent);
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ItemsListActivity.class);
                // Source 2 limits the list to items marked as favourite.
                intent.putExtra("source", 2);
                startActivity(intent);
            }
        });
        vk_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);

                i.setData(Uri.parse("https://t.me/sample_channel"));
                startActivity(i);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share_message string followed by the app's store link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + " https://play.google.com/store/apps/details?id=org.selvitix.quotes");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);

                // The market scheme opens the app's own store listing.
                i.setData(Uri.parse("market://details?id=org.selvitix.quotes"));
                startActivity(i);
            }
        });

        adsLayout.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                try {
                    // Asks the billing service, at API version 3, for a purchase intent for the
                    // in-app product "adfree", passing a fixed developer payload string.
                    Bundle buyIntentBundle = BillingManager.getInstance().getService().getBuyIntent(3, App.getInstance().getPackageName(),
                            "adfree", "inapp", "12345");
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // This seven-argument overload with an options Bundle exists only from API 16,
                    // so on older devices the tap does nothing; request code 9 tags the purchase
                    // flow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                9, new Intent(), 0, 0, 0, null);
                    }
                } catch (android.content.IntentSender.SendIntentException e) {
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Starts the purchase check so the buy entry can be hidden for users who already own the
        // ad-free product.
        checkPurchases();

        int launchCount = getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).getInt(AppPrefs.launchCounterKey, 0);
        boolean votedBefore = getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).getBoolean(AppPrefs.votedKey, false);

        // The counter stops at 2. The first two launches read 0 and 1 and increment it, so the
        // dialog appears once, on the third launch, unless it was already shown.
        if (launchCount > 1) {
            if (!votedBefore) {
                final RateDialogFragment dialog = new RateDialogFragment();
                dialog.setListener(new RateDialogFragment.RateDialogListener() {
                    @Override
                    public void onRate() {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=org.selvitix.quotes"));
                        startActivity(i);
                    }

                    @Override
                    public void onLater() {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the user must tap rate or later to close it.
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "tag");
                // votedKey is saved as soon as the dialog is shown, whichever button is pressed,
                // so it never appears again.
                getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit().putBoolean(AppPrefs.votedKey, true).apply();
            }
        } else {
            launchCount = launchCount + 1;
            SharedPreferences prefs = getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
            prefs.edit().putInt(AppPrefs.launchCounterKey, launchCount).apply();
            Log.d("tag", "" + launchCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (BillingManager.getInstance().getConnection() != null) {
                unbindService(BillingManager.getInstance().getConnection());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
