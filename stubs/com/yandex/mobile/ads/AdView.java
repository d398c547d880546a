// Stand-in for the Yandex Mobile Ads banner view. A load whose block id is set succeeds and shows a
// plain placeholder, a solid box with the word "Ad"; a tap on it is reported as the ad opened.
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private String blockId;
    private AdEventListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(adSize.height);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and calls the listener back before returning, unlike the SDK, which
     * loads over the network and reports later.
     */
    public void loadAd(AdRequest request) {
        if (blockId == null) {
            listener.onAdFailedToLoad(AdRequestError.noBlockId());
            return;
        }
        showPlaceholder(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdOpened();
            }
        });
        listener.onAdLoaded();
    }

    /** Turns a view into the placeholder of a loaded ad. */
    public static void showPlaceholder(TextView view) {
        // Shows this fixed box instead of the served creative that the SDK would draw.
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFD54F);
    }
}
