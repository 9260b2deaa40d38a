// Stand-in for Facebook Audience Network's NativeBannerAd (the SDK can't be had here). Nothing
// fills unless a test sets fill.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    public static boolean fill;
    public boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
    }

    /**
     * Sets loaded at once and calls no listener, where the SDK loads asynchronously.
     */
    public void loadAd() {
        loaded = fill;
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
