// Stand-in for the Chartboost SDK (an ad network that is not rebuilt here): it keeps and logs
// the activity's lifecycle and the data-use consent that it is told.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Chartboost {
    public enum CBPIDataUseConsent {
        YES_BEHAVIORAL, NO_BEHAVIORAL
    }

    private static String state = "created";
    private static CBPIDataUseConsent consent;

    private static void tell(String newState) {
        state = newState;
        Log.i("Chartboost", "Activity " + state + ", data use consent " + consent);
    }

    public static void onStart(Activity activity) {
        tell("started");
    }

    public static void onStop(Activity activity) {
        tell("stopped");
    }

    public static void onPause(Activity activity) {
        tell("paused");
    }

    public static void onResume(Activity activity) {
        tell("resumed");
    }

    public static void onDestroy(Activity activity) {
        tell("destroyed");
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent dataUseConsent) {
        consent = dataUseConsent;
        tell(state);
    }
}
