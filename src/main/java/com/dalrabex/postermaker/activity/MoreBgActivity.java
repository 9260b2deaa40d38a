/*
 * Shows a two-column grid of one category's backgrounds, which arrive through the launching
 * intent, and hands one picked image back to the caller. A tap goes through network and
 * storage-permission checks and stores the path in selectedImages. A free tile is downloaded at
 * once. A locked tile opens the subscription screen; on return, subscribers get the download and
 * everyone else is offered a rewarded ad. The ad callbacks set isRewarded, and once the ad closes
 * with a reward the same stored path is downloaded. prepareBackground then returns the path and
 * the flag through setResult and finishes.
 */
package com.dalrabex.postermaker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.BackgroundImage;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.afollestad.materialdialogs.MaterialDialog;
import app.poster.adapter.PosterAdapter2;
import app.callback.DialogShownListener;
import app.callback.TaskListener;
import app.task.DownloadTask;
import lib.poster.app.utils.RewardDialogClickListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.SettingsClickHandler.DialogUtils;
import lib.poster.app.utils.AppPrefs;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements the rewarded-video listener so the ad callbacks below come back to this activity,
 * which shares selectedImages and isRewarded with them.
 */
public class MoreBgActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public RecyclerView recyclerView;
    public TextView headerText;
    /**
     * selectBackground clears this list and adds the single tapped path. The list is read again
     * later, in onActivityResult and onRewardedVideoAdClosed, after the user comes back from
     * another screen or an ad.
     */
    public ArrayList<String> selectedImages=new ArrayList<>();
    public ImageView adButton, proIcon;
    public MaterialDialog loadingDialog;
    public ProgressDialog progressDialog;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Set to true by onRewarded or onRewardedVideoCompleted and to false when the ad fails to
     * load; its value is sent to the caller with the chosen image.
     */
    public boolean isRewarded = false;
    public ArrayList<BackgroundImage> backgroundList=new ArrayList<>();
    public AppPrefs prefs;

    /**
     * Finishing without calling setResult returns RESULT_CANCELED to the caller, so no image is
     * delivered.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_bg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        prefs=new AppPrefs(this);
        adButton=findViewById(R.id.ads);
        proIcon=findViewById(R.id.ic_pro);
        // The caller must put a Bundle under "BUNDLE" holding a serializable ArrayList of
        // BackgroundImage under "posterDataLists"; the cast is unchecked.
        Bundle b=getIntent().getBundleExtra("BUNDLE");
        backgroundList= (ArrayList<BackgroundImage>) b.getSerializable("posterDataLists");
        String categoryName=getIntent().getStringExtra("cat_name");
        headerText=findViewById(R.id.txthead);
        headerText.setText(categoryName);

        findViewById(R.id.ic_back).setOnClickListener((v)->onBackPressed());
        recyclerView = findViewById(R.id.recycler);
        int sessionCount=prefs.getSessionCount();
        int launchCount=prefs.getLaunchCount();
        // The button shows after more than 5 launches or 20 sessions, and only with no subscription
        // and none of the three purchase types.
        if (launchCount>5||sessionCount>20) {
            if (!prefs.isSubscribed()&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")){
                adButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adButton);
            }else {
                adButton.setVisibility(View.GONE);
            }
        }else {
            adButton.setVisibility(View.GONE);
        }
        // Subscribers lose the pro icon. The header is then given fresh layout params centred in
        // the parent, which replace whatever params it had from the layout file.
        if (!prefs.isSubscribed()){
            proIcon.setVisibility(View.VISIBLE);
        }else {
            proIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            headerText.setLayoutParams(layoutParams);
        }
        // The request codes 4354 and 4355 let onActivityResult tell which screen has returned.
        adButton.setOnClickListener((v)->{
            startActivityForResult(new Intent(this, SubscriptionActivity.class), 4354);
        });
        proIcon.setOnClickListener((v)->{
            startActivityForResult(new Intent(this, BuySubscriptionActivity.class), 4355);
        });
        // Runs last because it needs recyclerView and backgroundList, which are assigned above.
        setupGrid();
    }

    /**
     * Builds a new two-column vertical grid with a new PosterAdapter2 over backgroundList. It is
     * called again after purchases so the adapter is recreated over the same list.
     */
    public void setupGrid() {

        recyclerView.setHasFixedSize(true);
        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float widthPixels = displaymetrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;
        // Two columns after 42dp of horizontal spacing; thumbnails keep a 507:700 ratio.
        int itemWidth = (int) (widthPixels - density * 42.0f) / 2;
        // For example, 1080 px at density 3 gives (int)(1080 - 126) = 954, and 954 / 2 = 477 px
        // wide. The height is then 477 * 700 / 507 = 658 after integer truncation.
        int itemHeight = itemWidth * 700 / 507;
        // The adapter reports the tapped path and whether it is locked; both go to
        // selectBackground.
        PosterAdapter2 adapter = new PosterAdapter2(this, backgroundList, itemWidth, itemHeight, (path, isPro) -> selectBackground(path,isPro));
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    /**
     * Checks run in order: network, then storage permissions on API 23+, then the path is stored.
     * Only after that is the tile sent either to the purchase screen or to the download.
     */
    public void selectBackground(String path, boolean locked) {

        if (AdConfig.isNetworkAvailable(this)) {

            // The tapped path is not stored before returning, so after granting the tile must be
            // tapped again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&(MoreBgActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED||MoreBgActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                // The system prompt is requested only on the first ask or when a rationale is due.
                // Otherwise Android would not show it again, so DialogUtils shows its own
                // permission dialog instead.
                if (prefs.firstPermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE")||ActivityCompat.shouldShowRequestPermissionRationale(MoreBgActivity.this,"android.permission.WRITE_EXTERNAL_STORAGE")||ActivityCompat.shouldShowRequestPermissionRationale(MoreBgActivity.this,"android.permission.READ_EXTERNAL_STORAGE")) {
                    MoreBgActivity.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                } else {
                    DialogUtils.showPermissionDialog(MoreBgActivity.this);
                }
                return;
            }

            // Clearing first keeps the list at exactly one path, which prepareBackground reads
            // with get(0).
            selectedImages.clear();
            selectedImages.add(path);
            // Locked tiles open the buy screen with code 4353; the download then waits for
            // onActivityResult.
            if (locked)
            startActivityForResult(new Intent(this, BuySubscriptionActivity.class), 4353);
            else {
                prepareBackground(selectedImages);
            }


        } else {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(MoreBgActivity.this, "Make sure you are connected to internet!!", 0).show();
        }
    }

    /**
     * Decides visibility from the counters alone and ignores purchases. For example, launch 3 and
     * session 25 shows the button, while launch 5 and session 20 hides it. Callers then run their
     * own purchase checks, which can override this.
     */
    public void updateAdButton(int launchCount, int sessionCount) {
        if (launchCount<=5&&sessionCount<=20) {
            adButton.setVisibility(View.GONE);
        }else {
            adButton.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adButton);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int sessionCount=prefs.getSessionCount();
        int launchCount=prefs.getLaunchCount();

        // Return from the buy screen opened by a locked tile.
        if (resultCode == RESULT_OK && requestCode == 4353) {

            updateAdButton(launchCount, sessionCount);
            // This purchase check sets the visibility in both branches, so here the result of
            // updateAdButton is always overwritten.
            if (!prefs.isSubscribed()&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")){
                adButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adButton);
            }else {
                adButton.setVisibility(View.GONE);
            }
            if (prefs.isSubscribed())
            {
                proIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(layoutParams);
                // The path saved by selectBackground is downloaded now that the user is
                // subscribed.
                prepareBackground(selectedImages);
            }
            else {
                // Offer the premium background once in exchange for a rewarded ad.
                DialogShownListener task = (dialog) -> {
                    showRewardedAd(dialog);
                };
                DialogShownListener cancel = (dialog) -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                };
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.customView(R.layout.reward_dialog, false);
                builder.backgroundColor(Color.TRANSPARENT);
                builder.widgetColor(0);
                // show() builds and displays the dialog, and only then can its custom view
                // children be looked up.
                MaterialDialog rewardDialog = builder.show();
                TextView title = (TextView) rewardDialog.findViewById(R.id.title);
                TextView description = (TextView) rewardDialog.findViewById(R.id.description);
                TextView button1 = (TextView) rewardDialog.findViewById(R.id.button1);
                TextView button2 = (TextView) rewardDialog.findViewById(R.id.button2);
                title.setText("Use Background(One Time)");
                description.setText("Use premium background by watching Ads");
                // button2 starts the ad flow and button1 cancels; each listener is given the
                // dialog so it can act on it.
                button2.setOnClickListener(new RewardDialogClickListener(task, rewardDialog));
                button1.setOnClickListener(new RewardDialogClickListener(cancel, rewardDialog));
            }
        }

        // Return from the screen opened by the ad button. Only the two remove-ads purchase names
        // rebuild the grid and hide the button.
        if (resultCode == RESULT_OK && requestCode == 4354) {
            updateAdButton(launchCount, sessionCount);
            if (prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads")||prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                setupGrid();
                adButton.setVisibility(View.GONE);
            }
        }
        // Return from the subscription screen opened by the pro icon. The visibility logic repeats
        // onCreate, and a subscription also rebuilds the grid and centres the header.
        if (resultCode == RESULT_OK && requestCode == 4355) {
            updateAdButton(launchCount, sessionCount);
            if (!prefs.isSubscribed()&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")&&!prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")){
                adButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adButton);
            }else {
                adButton.setVisibility(View.GONE);
            }
            if (prefs.isSubscribed()) {
                setupGrid();
                adButton.setVisibility(View.GONE);
                proIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, replaces any earlier ad instance (destroying it
     * first) and loads a new one with this activity as listener. The reward dialog is dismissed
     * right away while loading goes on. The progress dialog is closed by the loaded, started or
     * failed callback.
     */
    public void showRewardedAd(MaterialDialog dialog) {
        progressDialog = new ProgressDialog(MoreBgActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(MoreBgActivity.this);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MoreBgActivity.this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AdConfig.rewardedAdUnitId,
                new AdRequest.Builder().build());

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it loads, so a user who cancels nothing will see it without
        // another tap.
        hideProgress();
        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
        hideProgress();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The background is downloaded only if a reward was earned. Otherwise the user simply
        // stays on the grid.
        if (isRewarded) {
            prepareBackground(selectedImages);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A load failure clears any earlier reward so it is not forwarded with a later result.
        isRewarded = false;
        hideProgress();
        Toast.makeText(this, "Something went wrong!!!", 0).show();
    }

    @Override
    public void onRewardedVideoCompleted() {
        isRewarded = true;
    }
    /**
     * The ad instance, if any, follows the activity lifecycle: it resumes before super.onResume,
     * pauses before super.onPause and is destroyed in onDestroy.
     */
    @Override
    public void onResume() {
        if (rewardedVideoAd != null)
            rewardedVideoAd.resume(MoreBgActivity.this);
        super.onResume();
    }


    @Override
    public void onPause() {
        if (rewardedVideoAd != null)
            rewardedVideoAd.pause(MoreBgActivity.this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(MoreBgActivity.this);
        super.onDestroy();
    }

    /**
     * Callable from any ad callback; it does nothing if no progress dialog exists or it is already
     * hidden.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Shows a non-cancelable loading dialog and runs DownloadTask for the given paths. On failure
     * it shows a toast and the user stays on the screen. On success it returns the first path and
     * isRewarded to the caller and finishes, so bgImage must not be empty.
     */
    public final void prepareBackground(ArrayList<String> bgImage) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.lottie_anim_dialog, false);
        builder.backgroundColor(Color.TRANSPARENT);
        builder.widgetColor(0);
        loadingDialog = builder.build();
        // Clears the dialog window's own background so only the custom view is visible.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new DownloadTask(MoreBgActivity.this, bgImage, new TaskListener() {
            @Override
            public void onFailure() {
                Toast.makeText(MoreBgActivity.this, "Something went wrong!!!", 0).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Intent resultIntent=new Intent();
                // The result extras are "bg_image" with the first path and "isRewarded" with the
                // current flag.
                resultIntent.putExtra("bg_image",bgImage.get(0));
                resultIntent.putExtra("isRewarded", isRewarded);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        }).execute(new String[0]);
    }


}
