package com.fenveren.sscramble;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application. It keeps the application context for the extensions, which read it
 * through getAppContext().
 */
public class AppsFlyerGMApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
