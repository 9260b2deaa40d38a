/*
 * Takes the loaded poster list, stores the first template's stickers and texts on the activity,
 * and builds the list of file names that template needs, then runs DownloadIfMissingTask on it. On
 * success it picks one way into the editor: directly, or through an AdMob or Facebook interstitial
 * whose close callback opens it. Either failure dismisses the loading state and shows an error
 * dialog.
 */
package com.poster.app.callbacks;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.MorePosterActivity;
import com.dalrabex.postermaker.model.PosterCo;

import app.callback.PosterListListener;
import app.callback.TaskListener;
import app.task.DownloadIfMissingTask;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.SettingsClickHandler.DialogUtils;

import java.util.ArrayList;

/**
 * Receives the poster data for MorePosterActivity (the counterpart of PosterCatLoader): fetches
 * the first template's background, stickers and fonts not yet on disk, then opens the editor,
 * after an interstitial when one is due and loaded.
 */
public class PosterDataCallback implements PosterListListener {

    public final MorePosterActivity activity;

    public PosterDataCallback(MorePosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed() {
        MorePosterActivity.dismissLoading(activity);
        DialogUtils.showErrorDialog(activity, activity.getResources().getString(R.string.something_went_wrong));
    }

    @Override
    public void onPostersLoaded(ArrayList<PosterCo> posterList) {
        activity.templates = posterList;
        // Only the first template is used, so the list must not be empty: get(0) on an empty list
        // throws IndexOutOfBoundsException.
        activity.stickers = posterList.get(0).getSticker_info();
        activity.texts = posterList.get(0).getText_info();
        // Cleared first because names lives on the activity and would otherwise keep the previous
        // poster's entries.
        activity.names.clear();
        activity.names.add(posterList.get(0).getBack_image());
        for (int i = 0; i < activity.stickers.size(); i++) {
            // Stickers with an empty image name are skipped. The others get the prefix stored
            // under field_1 plus a slash, while the font names below get the field_37 prefix with
            // no slash added.
            if (!activity.stickers.get(i).getSt_image().equals(""))
                activity.names.add(activity.appPrefs.preferences.getString("field_1", "") + "/" + activity.stickers.get(i).getSt_image());
        }
        for (int i = 0; i < activity.texts.size(); i++) {
            activity.names.add(activity.appPrefs.preferences.getString("field_37", "") + activity.texts.get(i).getFont_family());
        }

        new DownloadIfMissingTask(activity, activity.names, new TaskListener() {
            @Override
            public void onFailure() {
                MorePosterActivity.dismissLoading(activity);
                DialogUtils.showErrorDialog(activity, activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess() {
                MorePosterActivity.dismissLoading(activity);
                // The connection is checked only after the task succeeds; when offline, the editor
                // is not opened at all.
                if (!AdConfig.isNetworkAvailable(activity)) {
                    DialogUtils.showErrorDialog(activity, "Make sure you are connected to internet!!");
                } else if (activity.rewardGranted) {
                    // A watched video opens the editor once, without an interstitial.
                    activity.rewardGranted = false;
                    MorePosterActivity.openPosterActivity(activity);
                } else if (activity.appPrefs.isSubscribed()
                        || activity.appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads")
                        || activity.appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                    // Subscribers and buyers of either remove-ads product skip ads; the product id
                    // is compared ignoring case.
                    MorePosterActivity.openPosterActivity(activity);
                } else if ((activity.appPrefs.getLaunchCount() > 5 || activity.appPrefs.getSessionCount() > 20)
                        && AdConfig.adType == 2 && activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                    // The ad's close callback (AdMobListener) opens the editor.
                    activity.interstitialAd.show();
                } else if ((activity.appPrefs.getLaunchCount() > 5 || activity.appPrefs.getSessionCount() > 20)
                        && AdConfig.adType == 3 && activity.facebookInterstitialAd != null && activity.facebookInterstitialAd.isAdLoaded()) {
                    // FacebookAdListener opens the editor when the ad is dismissed.
                    activity.facebookInterstitialAd.show();
                } else {
                    // Reached when no ad can be shown: launch count at most 5 and session count at
                    // most 20 (both tests are strict, so 6 launches or 21 sessions qualify),
                    // adType neither 2 nor 3, or the chosen network's ad not yet loaded.
                    MorePosterActivity.openPosterActivity(activity);
                }
            }
        }).execute();
    }
}
