// Stand-in for AppLovin MAX's banner view: no ad server is reachable here, so it stays empty.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    /**
     * Ignores the ad unit id, which the real view loads ads for.
     */
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    /** No ad ever arrives. */
    public void loadAd() {}
}
