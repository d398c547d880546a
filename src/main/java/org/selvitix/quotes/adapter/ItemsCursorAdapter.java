/*
 * Binds each row of a cursor over quote items to a list row showing the quote text, a favourite
 * star and a share button, and in the tenth row it also asks for a native ad. newView inflates a
 * row once, and bindView refills it each time a recycled view is shown at a new cursor position,
 * so every piece of per-row widget state has to be set again on every bind. The star reads and
 * writes the fav column of the items table through DatabaseHelper, and BillingManager's ready flag
 * decides whether the ad is requested.
 */
package org.selvitix.quotes.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeImageAd;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import org.selvitix.quotes.R;
import org.selvitix.quotes.billing.BillingManager;
import org.selvitix.quotes.data.DatabaseHelper;

public class ItemsCursorAdapter extends CursorAdapter {
    /**
     * Passing 0 as flags registers no content observer and no auto-requery, so database writes
     * made by the star do not refresh this cursor on their own.
     */
    public ItemsCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.items_list_item, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        try {
            // Find fields to populate in inflated template
            TextView textView = (TextView) view.findViewById(R.id.text_tv);
            final ImageView favIv = (ImageView) view.findViewById(R.id.fav_iv);
            ImageView shareIv = (ImageView) view.findViewById(R.id.share_iv);
            // The text and the _id are final because the listeners created below capture them, and
            // the text is trimmed before it is both shown and shared. If the text column is NULL,
            // trim throws and the outer catch skips the rest of this row's binding.
            final String text = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Companion.getTextColumn())).trim();
            int fav = cursor.getInt(cursor.getColumnIndex("fav"));
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Populate fields with extracted properties
            textView.setText(text);
            // Every row's layout contains this ad view, so the else branch must hide it; without
            // that, a recycled view that once held the tenth row would go on showing the ad at
            // another position.
            final NativeBannerView nativeAdView = (NativeBannerView) view.findViewById(R.id.native_ad);
            // A native ad is shown in the tenth row unless the billing flag is set
            if(cursor.getPosition() == 9 && !BillingManager.isReady()) {
                NativeAdLoaderConfiguration config = new NativeAdLoaderConfiguration.Builder(context.getString(R.string.yandex_native), true)
                        .setImageSizes("large")
                        .build();
                NativeAdLoader nativeAdLoader = new NativeAdLoader(context, config);
                // All three ad kinds are handled the same way: the view is made visible and given
                // the ad. If loading fails, only a debug log line is written and the view's
                // visibility is left as it was.
                nativeAdLoader.setOnLoadListener(new NativeAdLoader.OnImageAdLoadListener() {
                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        Log.d("tag", adRequestError.getDescription() + " " + adRequestError.getCode());
                    }

                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        nativeAdView.setVisibility(View.VISIBLE);
                        nativeAdView.setAd(appInstallAd);
                    }

                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        nativeAdView.setVisibility(View.VISIBLE);
                        nativeAdView.setAd(contentAd);
                    }


                    @Override
                    public void onImageAdLoaded(NativeImageAd nativeImageAd) {
                        nativeAdView.setVisibility(View.VISIBLE);
                        nativeAdView.setAd(nativeImageAd);
                    }

                });
                AdRequest adRequest = AdRequest.builder()
                        .build();
                nativeAdLoader.loadAd(adRequest);
            } else {
                nativeAdView.setVisibility(View.GONE);
            }
            // Only a fav value of exactly 1 shows the full star, and any other number shows the
            // empty one.
            favIv.setImageDrawable(fav == 1? context.getResources().getDrawable(R.drawable.star_full) : context.getResources().getDrawable(R.drawable.star_empty));
            favIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current value is read again from the database instead of using the fav
                    // bound above, because after one tap that captured value is stale until the
                    // row is bound again. Example: a row bound with fav 1 is tapped, the query
                    // returns 1, the star empties and the row is set to 0; a second tap reads 0
                    // and sets it back to 1.
                    Cursor c = DatabaseHelper.Companion.query("SELECT fav FROM items WHERE _id = " + id);
                    if(c.moveToFirst()){
                        // A NULL fav is mapped to -1, which falls into the else branch, so an
                        // unset row becomes a favourite on its first tap.
                        int fav = c.isNull(c.getColumnIndex("fav")) ? -1 : c.getInt(c.getColumnIndex("fav"));
                        if(fav == 1){
                            favIv.setImageDrawable(context.getResources().getDrawable(R.drawable.star_empty));
                            DatabaseHelper.Companion.execute("UPDATE items SET fav = 0 WHERE _id = " + id);
                        }else{
                            favIv.setImageDrawable(context.getResources().getDrawable(R.drawable.star_full));
                            DatabaseHelper.Companion.execute("UPDATE items SET fav = 1 WHERE _id = " + id);
                        }
                    }
                    // The cursor is closed whether or not a row was found, and an _id that no
                    // longer exists changes nothing.
                    c.close();
                }
            });
            shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
