// Stand-in for Firebase Analytics (the analytics service is not rebuilt here): it logs each
// collected event with its params, and drops events while collection is disabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            Log.i(TAG, "Collection disabled, event dropped: " + name);
            return;
        }
        StringBuilder text = new StringBuilder("Event: " + name + " {");
        // Null params throw here and event names go unchecked, while Firebase Analytics accepts
        // null params and drops events with invalid or reserved names.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            text.append(text.charAt(text.length() - 1) == '{' ? "" : ", ")
                    .append(key).append('=').append(value)
                    .append(" (").append(value.getClass().getSimpleName()).append(')');
        }
        Log.i(TAG, text.append('}').toString());
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "Collection " + (enabled ? "enabled" : "disabled"));
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "User property: " + name + "=" + value);
    }
}
