// Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): it serves no ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
