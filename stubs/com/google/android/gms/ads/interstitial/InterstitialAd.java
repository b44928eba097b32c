// Stand-in for the AdMob SDK's interstitial: no ad server is reachable here, so every load fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** The failure reaches the callback on the main thread, after the caller returns. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // The context, ad unit id and request go unused here; the SDK sends them with its ad
        // fetch.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No ad server reachable")));
    }

    public abstract void show(Activity activity);
}
