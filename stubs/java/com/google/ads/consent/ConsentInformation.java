// Stand-in for Google's consent SDK (the consent server can't be had here): one for the process.
// An update reports the status last chosen on the consent form; the location is EEA or unknown
// unless a debug geography says otherwise on a device with a test device added.
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsentInformation {
    private static final String TAG = "ConsentInformation";
    private static ConsentInformation instance;

    private final List<String> testDevices = new ArrayList<>();
    private DebugGeography debugGeography;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        Log.i(TAG, "Consent info requested for " + Arrays.toString(publisherIds));
        if (publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher ids given.");
        } else {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return testDevices.isEmpty() || debugGeography != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        Log.i(TAG, "Tag for under age of consent " + underAgeOfConsent);
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
