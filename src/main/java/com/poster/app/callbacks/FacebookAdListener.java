/*
 * Handles Facebook interstitial events for MorePosterActivity. A dismissed ad opens the editor and
 * is replaced by a newly created interstitial for AdConfig.fbInterstitialAdUnitId, which starts
 * loading at once. Any error sets adType to 2, under which PosterDataCallback uses the AdMob
 * interstitial; the other callbacks do nothing.
 */
package com.poster.app.callbacks;

import com.dalrabex.postermaker.activity.MorePosterActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lib.poster.app.utils.AdConfig;

/**
 * Facebook interstitial listener for MorePosterActivity, the counterpart of AdMobListener.
 */
public class FacebookAdListener implements InterstitialAdListener {

    public final MorePosterActivity activity;

    public FacebookAdListener(MorePosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        MorePosterActivity.openPosterActivity(activity);
        activity.facebookInterstitialAd = new InterstitialAd(activity, AdConfig.fbInterstitialAdUnitId);
        activity.facebookInterstitialAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdConfig.adType = 2;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
