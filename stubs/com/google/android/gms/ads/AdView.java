// Stand-in for the Google Mobile Ads banner view. There is no ad server here, so every load fails
// with a no-fill code through its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Without a listener this throws, unlike the real AdView.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
