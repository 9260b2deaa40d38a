/*
 * Receives the poster list for PosterCatActivity and collects the file names the first template
 * needs into shared activity fields. It then downloads any of those files that are missing and
 * opens the poster screen, either directly or behind an interstitial chosen by AdConfig.adType. A
 * failed list load, a failed download and the offline case each show the same non-cancelable error
 * dialog, whose OK button is handled by DialogButtonListener.
 */
package app.callbacks;

import android.widget.TextView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.model.PosterCo;

import app.callback.PosterListListener;
import app.callback.TaskListener;
import app.task.DownloadIfMissingTask;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.DialogButtonListener;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class PosterCatLoader implements PosterListListener {

    public final PosterCatActivity activity;

    public PosterCatLoader(PosterCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed() {
        // The progress dialog is dismissed first, so the error dialog does not appear on top of
        // it.
        PosterCatActivity.dismissDialog(activity);

        String msg = activity.getResources().getString(R.string.something_went_wrong);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(R.layout.error_dialog, false);
        // Zero background and widget colors are fully transparent ARGB, leaving the look to the
        // custom error_dialog layout.
        builder.backgroundColor(0);
        builder.widgetColor(0);
        // Back presses and outside taps are ignored, which leaves the OK button as the way out.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        MaterialDialog dialog = builder.show();

        final TextView description = (TextView) dialog.findViewById(R.id.description);
        description.setText(msg);

        final TextView buttonOk = (TextView) dialog.findViewById(R.id.btn_ok);
        buttonOk.setOnClickListener(new DialogButtonListener(dialog, activity));
    }

    @Override
    public void onPostersLoaded(ArrayList<PosterCo> posterList) {
        // Only the first template is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        activity.templates = posterList;
        activity.stickers = posterList.get(0).getSticker_info();
        activity.texts = posterList.get(0).getText_info();
        // Clearing first keeps names from an earlier load out of this download list, and the
        // background image is always its first entry.
        activity.posterNames.clear();
        activity.posterNames.add(posterList.get(0).getBack_image());
        for (int i = 0; i < activity.stickers.size(); i++) {
            // Stickers with an empty image name are skipped; each other name is the stored field_1
            // value, a slash, then the image, e.g. "dir" and "a.png" give "dir/a.png".
            if (!activity.stickers.get(i).getSt_image().equals(""))
                activity.posterNames.add(activity.prefs.preferences.getString("field_1", "") + "/" + activity.stickers.get(i).getSt_image());
        }
        for (int i = 0; i < activity.texts.size(); i++) {
            // Font names are appended to the stored field_37 value with no separator added here,
            // unlike sticker names; repeated fonts are added more than once.
            activity.posterNames.add(activity.prefs.preferences.getString("field_37", "") + activity.texts.get(i).getFont_family());
        }

        new DownloadIfMissingTask(activity, activity.posterNames, new TaskListener() {
            @Override
            public void onFailure() {
                PosterCatActivity.dismissDialog(activity);

                String msg = activity.getResources().getString(R.string.something_went_wrong);

                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.customView(R.layout.error_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                builder.cancelable(false);
                builder.canceledOnTouchOutside(false);
                MaterialDialog dialog = builder.show();

                final TextView description = (TextView) dialog.findViewById(R.id.description);
                description.setText(msg);

                final TextView buttonOk = (TextView) dialog.findViewById(R.id.btn_ok);
                buttonOk.setOnClickListener(new DialogButtonListener(dialog, activity));
            }

            @Override
            public void onSuccess() {
                PosterCatActivity.dismissDialog(activity);
                // The ad decision runs only when online; otherwise a connection error dialog is
                // shown and the poster screen is not opened.
                if (AdConfig.isNetworkAvailable(activity)) {
                    // The rewarded flag grants one ad-free opening and is reset afterwards, so the
                    // next selection goes through the checks again.
                    if (activity.rewarded) {
                        PosterCatActivity.openPosterActivity(activity);
                        activity.rewarded = false;
                    } else if (activity.prefs.isSubscribed()) {
                        PosterCatActivity.openPosterActivity(activity);
                    } else {
                        // Either remove-ads product, compared ignoring case, opens the poster
                        // screen without an ad, and the return skips the count checks below.
                        if (activity.prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                                activity.prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                            PosterCatActivity.openPosterActivity(activity);
                            return;
                        }

                        int count = activity.prefs.getLaunchCount();
                        int postCount = activity.prefs.getSessionCount();
                        // Ads are considered only once launches exceed 5 or sessions exceed 20;
                        // e.g. 3 launches and 21 sessions qualify, 5 and 20 do not.
                        if (count > 5 || postCount > 20) {
                            // adType 2 picks AdMob and 3 picks Facebook; each ad listener switches
                            // the value to the other network when its own ad fails.
                            if (AdConfig.adType == 2) {
                                // A missing or still-loading ad never blocks the user: the poster
                                // screen opens directly, while a shown ad leaves opening it to the
                                // ad's close callback.
                                if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                                    activity.interstitialAd.show();
                                } else {
                                    PosterCatActivity.openPosterActivity(activity);
                                }
                            } else if (AdConfig.adType == 3) {
                                if (activity.facebookInterstitialAd != null && activity.facebookInterstitialAd.isAdLoaded()) {
                                    activity.facebookInterstitialAd.show();
                                } else {
                                    PosterCatActivity.openPosterActivity(activity);
                                }
                            } else {
                                PosterCatActivity.openPosterActivity(activity);
                            }
                        } else {
                            PosterCatActivity.openPosterActivity(activity);
                        }
                    }
                } else {
                    // This offline message is a literal string, while the failure dialogs use the
                    // something_went_wrong resource.
                    String msg = "Make sure you are connected to internet!!";

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.customView(R.layout.error_dialog, false);
                    builder.backgroundColor(0);
                    builder.widgetColor(0);
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    MaterialDialog dialog = builder.show();

                    final TextView description = (TextView) dialog.findViewById(R.id.description);
                    description.setText(msg);

                    final TextView buttonOk = (TextView) dialog.findViewById(R.id.btn_ok);
                    buttonOk.setOnClickListener(new DialogButtonListener(dialog, activity));
                }
            }
        }).execute();
    }
}
