// Stand-in for the AdMob SDK's interstitial ad (the ad service is not rebuilt here): no ad is ever
// loaded, so isLoaded answers false and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The SDK throws on a second unit ID; this ignores it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
