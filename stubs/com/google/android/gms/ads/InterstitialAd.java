// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here). Nothing fills: an
// ad reports not loaded and its load fails, unless a test sets fill; a filled ad that is shown is
// closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static boolean fill;
    public AdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = fill;
        // The callers set the listener after loading, so the failure comes a moment later.
        if (!fill) new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and fires only onAdClosed, with no onAdOpened, where the SDK first displays
     * the ad full-screen.
     */
    public void show() {
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
