// Stand-in for Flurry Analytics (the analytics service is not rebuilt here): a started session
// logs each event with a copy of its params; events sent before a session started are dropped
// with a warning.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static String sessionId = "";

    public static class Builder {
        public void build(Context context, String apiKey) {
            sessionId = UUID.randomUUID().toString();
            Log.i(TAG, "Session " + sessionId + " started with API key " + apiKey);
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, new TreeMap<String, String>());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (sessionId.isEmpty()) {
            Log.w(TAG, "No session started, event dropped: " + eventName);
            return;
        }
        Log.i(TAG, "Session " + sessionId + " event " + eventName + " " + new TreeMap<>(parameters));
    }
}
