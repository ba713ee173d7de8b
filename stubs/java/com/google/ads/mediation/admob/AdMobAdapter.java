// Stand-in for AdMob's mediation adapter class (see com.google.android.gms.ads.MobileAds): ad
// requests name it as the owner of their network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
