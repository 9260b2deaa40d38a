/*
 * Passes AdMob's interstitial events back to MorePosterActivity. When the ad closes, it opens the
 * editor and starts loading the next interstitial into the same ad object. A failed load switches
 * adType to 3, the value under which PosterDataCallback shows the Facebook interstitial instead.
 */
package com.poster.app.callbacks;

import com.dalrabex.postermaker.activity.MorePosterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import lib.poster.app.utils.AdConfig;

/**
 * AdMob interstitial listener for MorePosterActivity: the editor opens when the ad closes.
 */
public class AdMobListener extends AdListener {

    public final MorePosterActivity activity;

    public AdMobListener(MorePosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        MorePosterActivity.openPosterActivity(activity);
        activity.interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("6905D5553665BAEB21C20191B03EBCC8")
                .addTestDevice("E1102ABD39DBF8FA0B3F5BAD006E504B")
                .addTestDevice("13D258E9E7435ED345A9C77CEB3705B9")
                .build());
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        AdConfig.adType = 3;
    }
}
