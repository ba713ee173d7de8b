// Stand-in for Google Mobile Ads (the ad service is not rebuilt here): ads fill a request that
// names an ad unit and fail one without, with error code 1, at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Initialized with application id " + applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
