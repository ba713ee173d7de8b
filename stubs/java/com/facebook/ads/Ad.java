// Stand-in for Audience Network's Ad (see FullScreenAd).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
