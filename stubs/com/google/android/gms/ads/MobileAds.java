// Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here, unlike the real SDK, which starts initializing the ads library.
     */
    public static void initialize(Context context) {
    }
}
