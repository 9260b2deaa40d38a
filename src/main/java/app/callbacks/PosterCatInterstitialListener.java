/*
 * Reacts to Facebook interstitial events for PosterCatActivity. Dismissal opens the poster screen,
 * then stores a fresh InterstitialAd in activity.facebookInterstitialAd and starts loading it. An
 * error sets the shared AdConfig.adType to 2, so PosterCatLoader switches to the AdMob
 * interstitial; the displayed, loaded, clicked and impression callbacks do nothing.
 */
package app.callbacks;

import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lib.poster.app.utils.AdConfig;

public class PosterCatInterstitialListener implements InterstitialAdListener {

    public final PosterCatActivity activity;

    public PosterCatInterstitialListener(PosterCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        PosterCatActivity.openPosterActivity(activity);

//        Load new ad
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
