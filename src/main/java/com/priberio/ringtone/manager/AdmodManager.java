/*
 * Requests ads from the mobile ads library and puts each one on screen as soon as it arrives. init
 * stores the application context in a static field, and loadInterialAds reads that field, so init
 * must run first; MainActivity calls it in onCreate. Native ads use the caller's context instead
 * and are placed into the given frame.
 */
package com.priberio.ringtone.manager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Asks the ad service for native and interstitial ads. init() gives it the context the
 * interstitials need.
 */
public class AdmodManager {
    private static Context context;
    private static int clicks;

    public static void init(Context context) {
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to any one screen.
        AdmodManager.context = context.getApplicationContext();
    }

    /**
     * Shows the native ad in adView inside frame once one comes.
     */
    public static void loadNativeAds(Context context, final UnifiedNativeAdView adView, final FrameLayout frame) {
        new AdLoader.Builder(context)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        adView.setNativeAd(unifiedNativeAd);
                        // Clearing the frame first keeps at most one ad view inside it.
                        frame.removeAllViews();
                        frame.addView(adView);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Counts the user's actions.
     */
    public static void increaseClick() {
        clicks++;
    }

    /**
     * Shows an interstitial once one comes.
     */
    public static void loadInterialAds() {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown straight from the load callback, so it appears whenever loading
                // finishes, with no check on what the user is doing at that moment.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
