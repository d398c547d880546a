// Stand-in for the analytics service: getInstance() gives the shared instance, whose
// logContentView records an event in the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Analytics", event.toString());
    }
}
