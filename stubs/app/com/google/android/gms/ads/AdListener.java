/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * it never has an ad to give, so the app runs with its ad frames empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
