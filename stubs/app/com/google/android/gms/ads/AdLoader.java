/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * it never has an ad to give, so the app runs with its ad frames empty.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    /** How many native ads were asked for. */
    public static int requests;

    /**
     * Only counts; the SDK would send the request and call the native-ad listener.
     */
    public void loadAd(AdRequest adRequest) {
        requests++;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
