/* Stand-in for the Google Mobile Ads SDK (not served on Maven Central; an ad service is not rebuilt). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
