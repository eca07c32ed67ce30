/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * it never has an ad to give, so the app runs with its ad frames empty.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Always fails with no fill; the real SDK requests an ad.
        if (adListener != null) adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
    }

    public void show() {
    }
}
