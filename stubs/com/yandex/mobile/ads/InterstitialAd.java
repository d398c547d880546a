// Stand-in for the Yandex Mobile Ads interstitial. A load whose block id is set succeeds; show()
// reports the ad shown.
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd {
    private String blockId;
    private InterstitialEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before this method returns, unlike the SDK's network load.
     */
    public void loadAd(AdRequest request) {
        if (blockId == null) {
            listener.onInterstitialFailedToLoad(AdRequestError.noBlockId());
            return;
        }
        loaded = true;
        listener.onInterstitialLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Displays nothing, unlike the SDK, which opens a full-screen ad.
     */
    public void show() {
        listener.onInterstitialShown();
    }
}
