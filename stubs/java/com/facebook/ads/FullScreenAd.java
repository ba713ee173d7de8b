// Stand-in for what Audience Network's full-screen ads share (the ad network is not rebuilt
// here): a load fills for a non-empty placement id and fails for an empty one; an ad once shown is
// invalidated.
package com.facebook.ads;

abstract class FullScreenAd implements Ad {
    private final String placementId;
    AdListener listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        loaded = !placementId.isEmpty();
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "Empty placement id"));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        invalidated = true;
        play();
        return true;
    }

    /** Reports the shown ad to the listener. */
    abstract void play();

    public void destroy() {
        loaded = false;
        invalidated = true;
    }
}
