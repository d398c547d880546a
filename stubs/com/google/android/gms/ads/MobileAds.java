// Stand-in for the Google Mobile Ads start-up call: it records the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialized for " + appId);
    }
}
