/*
 * Reacts to AdMob interstitial events for SelectBgActivity. Closing the ad returns the picked
 * background to the caller when mode is "user", otherwise it opens the poster screen, and then it
 * requests the next ad. A failed load sets AdConfig.adType to 3 so the Facebook interstitial is
 * used.
 */
package app.callbacks;

import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import lib.poster.app.utils.AdConfig;

public class SelectBgAdListener extends AdListener {

    public final SelectBgActivity activity;

    public SelectBgAdListener(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if (activity.mode.equals("user")) {
            activity.returnResult();
        } else {
            activity.openPosterActivity();
        }
        activity.adMobInterstitial.loadAd(new AdRequest.Builder()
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
