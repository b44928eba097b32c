// Stand-in for the AdMob SDK's ad request: it carries nothing, as no ad server is reachable here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
