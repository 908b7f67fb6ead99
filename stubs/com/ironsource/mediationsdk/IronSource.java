// Stand-in for the IronSource SDK (not served; ad services are not rebuilt): no ad is ever ready.
// loadInterstitial calls nothing back, as HomeActivity loads again on a failure.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Shows nothing and fires no listener callback, unlike IronSource.
     */
    public static void showInterstitial(String placementName) {
    }
}
