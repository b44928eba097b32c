// Stand-in for AppLovin MAX's interstitial: no ad server is reachable here, so it is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {
    private final String adUnitId;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    /** No ad ever arrives. */
    public void loadAd() {}

    public boolean isReady() {
        return false;
    }

    public void showAd() {}
}
