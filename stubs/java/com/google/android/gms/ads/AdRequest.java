// Stand-in for Google Mobile Ads' AdRequest (see MobileAds): its test devices and network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> testDevices;
    private final Bundle extras;

    private AdRequest(List<String> testDevices, Bundle extras) {
        this.testDevices = testDevices;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "test devices " + testDevices + ", npa " + extras.getString("npa", "0");
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Bundle extras = new Bundle();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * The adapter class is ignored and every bundle merges into one, unlike Google Mobile Ads,
         * which keeps network extras per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices, extras);
        }
    }
}
