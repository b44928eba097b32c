// Stand-in for the AdMob SDK's banner listener.
package com.google.android.gms.ads;

/**
 * Only two callbacks; AdMob's class also has opened, closed, clicked and impression ones.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
