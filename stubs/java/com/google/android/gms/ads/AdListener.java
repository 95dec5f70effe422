/*
 * Stand-in for Google Mobile Ads: AdListener. Callbacks from AdView and InterstitialAd; all are
 * no-ops by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
