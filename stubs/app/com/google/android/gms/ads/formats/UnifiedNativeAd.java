/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * it never has an ad to give, so the app runs with its ad frames empty.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
