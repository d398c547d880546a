// Stand-in for the Yandex Mobile Ads native template view: an ad set on it shows as a plain
// placeholder, a solid box with the word "Ad".
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeImageAd;

public class NativeBannerView extends TextView {
    public NativeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three overloads ignore the ad and show the placeholder, unlike the SDK template, which
     * renders the ad's assets.
     */
    public void setAd(NativeAppInstallAd ad) {
        AdView.showPlaceholder(this);
    }

    public void setAd(NativeContentAd ad) {
        AdView.showPlaceholder(this);
    }

    public void setAd(NativeImageAd ad) {
        AdView.showPlaceholder(this);
    }
}
