// Stand-in for Audience Network's RewardedVideoAdListener (see RewardedVideoAd).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
