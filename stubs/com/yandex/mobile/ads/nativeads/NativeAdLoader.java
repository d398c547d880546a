// Stand-in for the Yandex Mobile Ads native loader. A load whose block id is set succeeds with an
// image ad.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

public class NativeAdLoader {
    private final NativeAdLoaderConfiguration configuration;
    private OnImageAdLoadListener listener;

    public NativeAdLoader(Context context, NativeAdLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnLoadListener(OnImageAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is always called before returning, and only ever with an image ad, unlike the
     * SDK, which reports whichever ad type is served.
     */
    public void loadAd(AdRequest request) {
        if (configuration.blockId == null) {
            listener.onAdFailedToLoad(AdRequestError.noBlockId());
        } else {
            listener.onImageAdLoaded(new NativeImageAd());
        }
    }

    public interface OnImageAdLoadListener {
        void onAdFailedToLoad(AdRequestError error);

        void onAppInstallAdLoaded(NativeAppInstallAd ad);

        void onContentAdLoaded(NativeContentAd ad);

        void onImageAdLoaded(NativeImageAd ad);
    }
}
