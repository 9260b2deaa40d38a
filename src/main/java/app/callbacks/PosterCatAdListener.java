/*
 * Reacts to AdMob interstitial events for PosterCatActivity. Closing the ad opens the poster
 * screen and requests the next interstitial. A failed load sets the shared AdConfig.adType to 3,
 * and PosterCatLoader reads that to show the Facebook interstitial instead.
 */
package app.callbacks;

import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import lib.poster.app.utils.AdConfig;

public class PosterCatAdListener extends AdListener {

    public final PosterCatActivity activity;

    public PosterCatAdListener(PosterCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        PosterCatActivity.openPosterActivity(activity);
        // Requesting again right away lets a loaded ad be ready for the next selection.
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
