/*
 * Holds the running Application in a static field set in onCreate, so code without a Context can
 * reach the app; until then getInstance gives null and getAppContext throws NullPointerException.
 */
package org.selvitix.quotes;

import android.app.Application;
import android.content.Context;

/**
 * The Application. It keeps itself when created, so code without a Context of its own (the
 * database helper, billing) can reach the app.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
