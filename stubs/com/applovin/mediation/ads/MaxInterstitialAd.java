// Stand-in for AppLovin MAX's interstitial: no ad server is reachable here, so it is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {}

    /** No ad ever arrives. */
    public void loadAd() {}

    /**
     * Always false, unlike the real ad, which turns true once an ad loads.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {}
}
