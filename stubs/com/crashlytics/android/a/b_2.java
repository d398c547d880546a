// Stand-in for the analytics service: c() gives the shared instance, whose a(m) records an event in
// the Android log.
package com.crashlytics.android.a;

import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 c() {
        return instance;
    }

    public void a(m event) {
        Log.i("Analytics", event.toString());
    }
}
