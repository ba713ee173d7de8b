// Stand-in for AppLovin's privacy settings (an ad network that is not rebuilt here): it keeps and
// logs what it is told.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;
    private static boolean hasUserConsent;

    private static void log() {
        Log.i("AppLovinPrivacySettings", "Age restricted user " + ageRestrictedUser + ", has user consent " + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
        log();
    }

    public static void setHasUserConsent(boolean userConsent, Context context) {
        hasUserConsent = userConsent;
        log();
    }
}
