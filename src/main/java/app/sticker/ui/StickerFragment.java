/*
 * Shows one category's stickers in a three-column grid and passes the chosen sticker name to the
 * host activity. A free sticker is delivered at once on tap. A premium sticker first opens the
 * subscription screen. When that screen returns OK, the sticker is delivered if the user is now
 * subscribed. Otherwise a dialog offers one use in exchange for watching a rewarded video.
 * selectedSticker holds the tapped sticker through these steps, and the ad callbacks use the
 * rewarded flag to decide whether to deliver it when the video closes.
 */
package app.sticker.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.BuySubscriptionActivity;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.afollestad.materialdialogs.MaterialDialog;
import app.ads.AppUtils;
import app.poster.adapter.StickerAdapter;
import app.callback.DialogShownListener;
import app.callback.NameSelectListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.RewardDialogClickListener;

import java.util.Objects;

public class StickerFragment extends Fragment implements RewardedVideoAdListener {

    /**
     * The host activity, cast in onCreateView, so the activity must implement NameSelectListener
     * or the cast throws ClassCastException.
     */
    public NameSelectListener listener;

    public RecyclerView recyclerView;
    public String categoryName;
    /**
     * The last tapped sticker, kept so it can still be delivered after the subscription screen or
     * the ad returns.
     */
    public String selectedSticker;

    public RewardedVideoAd rewardedVideoAd;
    public ProgressDialog progressDialog;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and cleared by onRewardedVideoAdClosed, so one
     * earned reward leads to one delivery.
     */
    public boolean rewarded = false;
    public AppPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        // The arguments must carry categoryName; for a category "animals" the grid lists the
        // assets under "stickers/animals".
        categoryName = getArguments().getString("categoryName");
        listener = (NameSelectListener) getActivity();
        recyclerView = view.findViewById(R.id.sticker_rv);
        AdSettings.addTestDevice("6905D5553665BAEB21C20191B03EBCC8");

        // Kept in a field because onActivityResult reads the subscription state from it later.
        prefs = new AppPrefs(Objects.requireNonNull(getActivity()));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        StickerAdapter adapter = new StickerAdapter(getActivity(), AppUtils.listAssets(getActivity(), "stickers/" + categoryName), (s, isPremium) -> {
            selectedSticker = s;
            if (isPremium) {
                Intent intent = new Intent(getActivity(), BuySubscriptionActivity.class);
                // This request code is the one onActivityResult checks before it acts.
                startActivityForResult(intent, 4353);
            } else {
                listener.onNameSelected(s);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 4353 is handled; a cancelled subscription screen
        // leaves the sticker undelivered.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4353) {
                if (prefs.isSubscribed()) {
                    listener.onNameSelected(selectedSticker);
                } else {
                    // Without a subscription, offer a one-time use of the sticker in exchange for a rewarded ad
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.customView(R.layout.reward_dialog, false);
                    builder.backgroundColor(0);
                    builder.widgetColor(0);
                    final MaterialDialog dialog = builder.show();
                    final TextView title = (TextView) dialog.findViewById(com.dalrabex.postermaker.R.id.title);
                    final TextView dialogMessage = (TextView) dialog.findViewById(R.id.description);
                    final TextView cancelButton = (TextView) dialog.findViewById(R.id.button1);
                    final TextView okButton = (TextView) dialog.findViewById(R.id.button2);
                    title.setText("Use Sticker(One Time)");
                    dialogMessage.setText("Use premium Sticker by watching Ads");
                    // The OK button hands the dialog to loadRewardedAd, which dismisses it once
                    // loading has started.
                    final DialogShownListener showListener = this::loadRewardedAd;
                    okButton.setOnClickListener(new RewardDialogClickListener(showListener, dialog));
                    final DialogShownListener cancelListener = shownDialog -> {
                        if (shownDialog != null) {
                            if (shownDialog.isShowing()) {
                                shownDialog.dismiss();
                            }
                        }
                    };
                    cancelButton.setOnClickListener(new RewardDialogClickListener(cancelListener, dialog));
                }
            }
        }
    }

    public final void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows a blocking progress dialog, replaces any earlier ad instance with a fresh one that
     * reports back to this fragment, and starts loading; the load or failure callback later hides
     * the progress dialog.
     */
    public void loadRewardedAd(MaterialDialog dialog) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The old instance is released before the field is pointed at a new one.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(getActivity());
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AdConfig.rewardedAdUnitId, new AdRequest.Builder().build());
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause and resume to the ad so playback follows the screen's
        // state.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(getActivity());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(getActivity());
        }
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // No reward was earned, so closing nothing later must not deliver the sticker.
        rewarded = false;
        hideProgressDialog();
        Toast.makeText(Objects.requireNonNull(getActivity()), "Something went wrong!!!", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        hideProgressDialog();
        // The ad plays as soon as it loads, right after the user tapped OK.
        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        hideProgressDialog();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The flag is reset before delivery, so closing a later ad without a reward does not
        // deliver the sticker again.
        if (rewarded) {
            rewarded = false;
            listener.onNameSelected(selectedSticker);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewarded = true;
    }
}
