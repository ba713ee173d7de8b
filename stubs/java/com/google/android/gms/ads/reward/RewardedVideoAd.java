// Stand-in for Google Mobile Ads' RewardedVideoAd (see MobileAds): a shown video plays through to
// its reward, then closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i(TAG, "Rewarded video " + adUnitId + " requested, " + request);
        loaded = !adUnitId.isEmpty();
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            // The reward is fixed at 1 coins here, while Google Mobile Ads takes the reward type
            // and amount from the ad unit's settings.
            RewardItem reward = new RewardItem("coins", 1);
            Log.i(TAG, "Rewarded " + reward);
            listener.onRewarded(reward);
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
        Log.i(TAG, "Paused");
    }

    public void resume(Context context) {
        Log.i(TAG, "Resumed");
    }
}
