// Stand-in for Firebase Remote Config (the console can't be had here): the console's values
// stand in a JSON file named by the system property firebase.remoteconfig, which fetch reads.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private JSONObject fetched;
    private JSONObject activated = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "Developer mode " + (settings.isDeveloperModeEnabled() ? "enabled" : "disabled"));
    }

    /**
     * The expiration is only logged, so each call reads the file again, whereas Firebase skips the
     * fetch while its cached values are younger than that.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String file = System.getProperty("firebase.remoteconfig");
        Log.i(TAG, "Fetching " + file + " (cache expiration " + cacheExpirationSeconds + " s)");
        try {
            fetched = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(new Exception("Fetch failed: " + e, e));
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return activated.optString(key, "");
    }

    public double getDouble(String key) {
        return activated.optDouble(key, 0);
    }
}
