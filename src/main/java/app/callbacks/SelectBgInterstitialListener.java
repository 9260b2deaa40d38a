/*
 * Reacts to Facebook interstitial events for SelectBgActivity. Dismissal returns the background
 * result when mode is "user", otherwise it opens the poster screen. It then replaces
 * activity.fbInterstitial with a new InterstitialAd for the configured unit and starts loading it.
 * An error sets AdConfig.adType to 2 so the AdMob interstitial is tried instead; the other
 * callbacks are empty.
 */
package app.callbacks;

import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lib.poster.app.utils.AdConfig;

public class SelectBgInterstitialListener implements InterstitialAdListener {

    public final SelectBgActivity activity;

    public SelectBgInterstitialListener(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (activity.mode.equals("user")) {
            activity.returnResult();
        } else {
            activity.openPosterActivity();
        }

        activity.fbInterstitial = new InterstitialAd(activity, AdConfig.fbInterstitialAdUnitId);
        activity.fbInterstitial.loadAd();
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
