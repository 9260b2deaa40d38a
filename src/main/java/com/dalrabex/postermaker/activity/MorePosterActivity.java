/*
 * Shows a two-column grid of poster thumbnails for one category and, when one is picked, fetches
 * that poster's full data from a server. A pick goes through onTemplateSelected, which checks the
 * network, then storage permission, then the lock. An unlocked pick goes straight to
 * loadPosterData. A locked pick opens the subscription screen, and if the user comes back without
 * subscribing, a rewarded video offers one-time use. pendingCategoryId and pendingPosterId carry
 * the pick across the permission prompt, subscription screen and video, so they are set before
 * each of those detours. Visibility of the ads button and pro badge follows launch and session
 * counts and stored purchases, and is recomputed whenever a subscription screen returns.
 */
package com.dalrabex.postermaker.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.PosterThumbFull;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.Text_info;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.poster.adapter.PosterAdapter;
import app.callback.DialogShownListener;
import com.poster.app.callbacks.AdMobListener;
import com.poster.app.callbacks.FacebookAdListener;
import com.poster.app.callbacks.PosterDataCallback;
import com.poster.app.callbacks.PosterRequest;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.RewardDialogClickListener;
import lib.poster.app.utils.SettingsClickHandler.DialogUtils;
import app.task.PosterDataTask;

import core.network.request.VolleyHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MorePosterActivity extends AppCompatActivity implements RewardedVideoAdListener {
    public AppPrefs appPrefs;

    public TextView headerText;

    public RecyclerView recycler;
    public ArrayList<String> names = new ArrayList<>();

    //AdMob
    public com.google.android.gms.ads.InterstitialAd interstitialAd;

    //FaceBook
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Both buttons open subscription screens. Their visibility depends on launch and session
     * counts and stored purchases.
     */
    public ImageView adsButton,proBadge;

    /**
     * Built anew on each loadPosterData call. It stays open until handleResponse, handleError or
     * dismissLoading closes it.
     */
    public MaterialDialog loadingDialog;
    /**
     * templates, texts and stickers are not filled in this class. openPosterActivity reads them as
     * the "template", "text" and "sticker" extras.
     */
    public ArrayList<PosterCo> templates;
    public ArrayList<Text_info> texts;
    public ArrayList<Sticker_info> stickers;

    /**
     * Shown while a rewarded video loads. It is dismissed when the video loads, starts or fails to
     * load.
     */
    public ProgressDialog progressDialog;
    public RewardedVideoAd rewardedVideoAd;

    /**
     * The field's empty list is replaced in onCreate by the list from the launching intent, and
     * PosterAdapter receives that same reference.
     */
    public ArrayList<PosterThumbFull> posterThumbs = new ArrayList<>();
    public int categoryId;

    /**
     * rewardGranted is set by onRewarded or onRewardedVideoCompleted and read in
     * onRewardedVideoAdClosed. permissionPending is true only while a permission request from
     * onTemplateSelected is waiting for its result.
     */
    public boolean rewardGranted = false,permissionPending = false;

    /**
     * The last picked template, kept for use after the permission result, the subscription screen
     * or the rewarded video.
     */
    public int pendingCategoryId,pendingPosterId;

    public static void dismissLoading(MorePosterActivity activity) {
        activity.dismissLoadingDialog();
    }

    /**
     * Passes the three lists as parcelable extras, so they must already hold the parsed poster
     * before this is called.
     */
    public static void openPosterActivity(MorePosterActivity activity) {
        Intent i = new Intent(activity, PosterActivity.class);
        i.putParcelableArrayListExtra("template", activity.templates);
        i.putParcelableArrayListExtra("sticker", activity.stickers);
        i.putParcelableArrayListExtra("text", activity.texts);
        i.putExtra("loadUserFrame", false);
        i.putExtra("Temp_Type", "MY_TEMP");
        activity.startActivity(i);
    }

    /**
     * Does nothing when the dialog was never built or is already closed, so the success and error
     * paths may both call it.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user cannot leave it while the request is in flight.
     */
    public final void loadPosterData(int categoryId, int posterId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(MorePosterActivity.this);
        builder.customView(R.layout.lottie_anim_dialog, false);
        builder.backgroundColor(0);
        builder.widgetColor(0);
        loadingDialog = builder.build();
        // requireNonNull throws if the built dialog has no window, before show is reached.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The app key and the three URL parts come from stored preferences. A missing key yields
        // "" and so a shorter or empty URL.
        String appKey = appPrefs.preferences.getString("field_0", "");
        String url = appPrefs.preferences.getString("field_1", "") + appPrefs.preferences.getString("field_34", "") + appPrefs.preferences.getString("field_36", "");
        // The request carries the key, category and poster ids, and reports back through
        // handleResponse or handleError.
        PosterRequest posterRequest = new PosterRequest(MorePosterActivity.this, Request.Method.POST, url, this::handleResponse, this::handleError, appKey, categoryId, posterId);
        VolleyHelper.getInstance(MorePosterActivity.this).addToRequestQueue(posterRequest);
    }

    /**
     * Any decode, JSON or missing-key exception is wrapped in a VolleyError and routed to
     * handleError, so every failure closes the loading dialog. On success the dialog is left open
     * while PosterDataTask works.
     */
    public void handleResponse(String response) {
        try {
            // The response body is URL-safe Base64 encoded twice
            byte[] decodedData = Base64.decode(response, Base64.URL_SAFE);
            byte[] responseData = Base64.decode(new String(decodedData, StandardCharsets.UTF_8), Base64.URL_SAFE);
            String responseDecoded = new String(responseData, StandardCharsets.UTF_8);
            JSONObject responseObject = new JSONObject(responseDecoded);
            // The JSON key names for the status and the data array are themselves read from
            // preferences, not written here.
            int statusCode = responseObject.getInt(appPrefs.preferences.getString("field_3", ""));
            if (statusCode != 1) {
                dismissLoadingDialog();
                DialogUtils.showErrorDialog(MorePosterActivity.this, getResources().getString(R.string.something_went_wrong));
            } else if (statusCode == 1) {
                JSONArray posterData = responseObject.getJSONArray(appPrefs.preferences.getString("field_4", ""));
                // An empty data array is treated like a failed status, and the return keeps
                // PosterDataTask from starting.
                if (posterData.length() == 0) {
                    dismissLoadingDialog();
                    DialogUtils.showErrorDialog(MorePosterActivity.this, getResources().getString(R.string.something_went_wrong));
                    return;
                }
                new PosterDataTask(appPrefs,posterData, new PosterDataCallback(MorePosterActivity.this)).execute();
            }
        } catch (Exception e) {
            handleError(new VolleyError(e));
        }
    }

    /**
     * Shared by network failures and by parse failures forwarded from handleResponse.
     */
    public void handleError(VolleyError volleyError) {
        dismissLoadingDialog();
        String error = getResources().getString(R.string.something_went_wrong);
        DialogUtils.showErrorDialog(MorePosterActivity.this, error);
        volleyError.printStackTrace();
    }

    /**
     * Runs as the "watch ad" listener of the reward dialog. Any earlier ad instance is destroyed
     * first, so the new one has this activity as its listener. The reward dialog is closed only
     * after the load has started.
     */
    public void loadRewardedAd(MaterialDialog dialog) {
        progressDialog = new ProgressDialog(MorePosterActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AdConfig.rewardedAdUnitId, new AdRequest.Builder().build());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * PosterAdapter calls this as its selection callback. The order of checks is network, then
     * permissions, then the lock.
     */
    public void onTemplateSelected(int categoryId, int posterId,boolean locked) {
        if (AdConfig.isNetworkAvailable(MorePosterActivity.this)) {
            // On API 23 and up, both storage permissions must already be granted; below that, the
            // check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // shouldShowRequestPermissionRationale is false on the first request and after
                // "don't ask again". Past the first request, the dialog is shown instead of the
                // system prompt.
                if (appPrefs.firstPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MorePosterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MorePosterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The pick is saved so onRequestPermissionsResult can continue it, using
                    // request code 0.
                    permissionPending = true;
                    pendingCategoryId = categoryId;
                    pendingPosterId = posterId;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    DialogUtils.showPermissionDialog(MorePosterActivity.this);
                }
                // The pick is not loaded here; it continues only through the permission callback.
                return;
            }
            // A locked pick keeps its ids for the 4353 branch of onActivityResult and for the
            // rewarded-video path.
            if (locked) {
                pendingCategoryId = categoryId;
                pendingPosterId = posterId;
                Intent buySubscription = new Intent(MorePosterActivity.this, BuySubscriptionActivity.class);
                startActivityForResult(buySubscription, 4353);
            } else {
                loadPosterData(categoryId, posterId);
            }
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(MorePosterActivity.this, "Make sure you are connected to internet!!", 0).show();
        }
    }

    /**
     * The ads button appears after more than 5 launches or more than 20 sessions.
     * repeat(1000) keeps the animation running for as long as the screen is in use.
     */
    public void updateAdVisibility(int launchCount, int sessionCount) {
        if (launchCount > 5 || sessionCount > 20) {
            adsButton.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsButton);
        } else {
            adsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each cell is half the screen width minus 42 dp of margin, with height in a 507:700 ratio.
     * For example, at 1080 px and density 3.0 this gives (1080 - 126) / 2 = 477 px wide and 477 *
     * 700 / 507 = 658 px tall.
     */
    public void setupGrid() {
        recycler.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MorePosterActivity.this, 2, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(gridLayoutManager);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = this.getResources().getDisplayMetrics().density;
        int margin = 42;
        int cellWidth = (int) (displayMetrics.widthPixels - (margin * density)) / 2;
        int cellHeight = (cellWidth * 700) / 507;
        // A new adapter is built on each call, so the purchase branches of onActivityResult call
        // this to rebuild the grid.
        PosterAdapter posterAdapter = new PosterAdapter(MorePosterActivity.this, posterThumbs, categoryId, cellWidth, cellHeight,this::onTemplateSelected);
        recycler.setAdapter(posterAdapter);
        recycler.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int launchCount = appPrefs.getLaunchCount();
        int sessionCount = appPrefs.getSessionCount();
        if (resultCode == RESULT_OK && requestCode == 4353) {
            // The purchase check just below overrides the visibility set here.
            updateAdVisibility(launchCount, sessionCount);
            // A subscription or any one of the three product ids hides the ads button. Otherwise
            // the button is shown and animated whatever the counts.
            if (appPrefs.isSubscribed() || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsButton.setVisibility(View.GONE);
            } else {
                adsButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsButton);
            }
            // A subscriber also loses the pro badge, gets the header centered, and the pending
            // template is loaded at once.
            if (appPrefs.isSubscribed()) {
                proBadge.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(layoutParams);
                loadPosterData(pendingCategoryId, pendingPosterId);
            } else {
                // For a user who is not subscribed, the reward dialog is shown. Watch leads to
                // loadRewardedAd, which closes the dialog; cancel only closes it.
                DialogShownListener loadAdListener = this::loadRewardedAd;
                DialogShownListener dismissListener = dialog -> {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                };
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MorePosterActivity.this);
                builder.customView(R.layout.reward_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                MaterialDialog rewardDialog = builder.build();
                rewardDialog.show();
                TextView textHeader = (TextView) rewardDialog.findViewById(R.id.title);
                TextView textDescription = (TextView) rewardDialog.findViewById(R.id.description);
                TextView btnCancel = (TextView) rewardDialog.findViewById(R.id.button1);
                TextView btnWatchAd = (TextView) rewardDialog.findViewById(R.id.button2);
                textHeader.setText("Use Template(One Time)");
                textDescription.setText("Use premium template by watching Ads");
                btnWatchAd.setOnClickListener(new RewardDialogClickListener(loadAdListener, rewardDialog));
                btnCancel.setOnClickListener(new RewardDialogClickListener(dismissListener,rewardDialog));

            }
        }
        // Only the two ad-removal products rebuild the grid and hide the button; "pos_watermarks"
        // does not count here.
        if (resultCode == RESULT_OK && requestCode == 4354) {
            updateAdVisibility(launchCount, sessionCount);
            if (appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                setupGrid();
                adsButton.setVisibility(View.GONE);
            }
        }
        // Same visibility rules as 4353, but no template is loaded, and a subscriber gets the grid
        // rebuilt.
        if (resultCode == RESULT_OK && requestCode == 4355) {
            updateAdVisibility(launchCount, sessionCount);
            if (appPrefs.isSubscribed() || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsButton.setVisibility(View.GONE);
            } else {
                adsButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsButton);
            }
            if (appPrefs.isSubscribed()) {
                setupGrid();
                adsButton.setVisibility(View.GONE);
                proBadge.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_poster);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registers a device id with the Facebook ads SDK.
        AdSettings.addTestDevice("6905D5553665BAEB21C20191B03EBCC8");
        // Must come before every read of appPrefs below.
        appPrefs = new AppPrefs(MorePosterActivity.this);
        adsButton = findViewById(R.id.ads);
        proBadge = findViewById(R.id.ic_pro);


        //AdMob
        try {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(MorePosterActivity.this);
            if (AdConfig.interstitialAdUnitId != null && !AdConfig.interstitialAdUnitId.isEmpty()) {
                interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("6905D5553665BAEB21C20191B03EBCC8").addTestDevice("E1102ABD39DBF8FA0B3F5BAD006E504B").addTestDevice("13D258E9E7435ED345A9C77CEB3705B9").build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdMobListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //FaceBook
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(MorePosterActivity.this, AdConfig.fbInterstitialAdUnitId);
        facebookInterstitialAd.loadAd();
        facebookInterstitialAd.setAdListener(new FacebookAdListener(this));

        // The intent must carry a "BUNDLE" extra, or args is null and the next line throws. A
        // missing "cat_id" falls back to 0.
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        posterThumbs = (ArrayList<PosterThumbFull>) args.getSerializable("posterDataLists");
        String categoryTitle = getIntent().getStringExtra("cat_name");
        categoryId = getIntent().getIntExtra("cat_id", 0);
        headerText = findViewById(R.id.txthead);
        headerText.setText(categoryTitle);
        findViewById(R.id.ic_back).setOnClickListener(v -> onBackPressed());
        recycler = findViewById(R.id.recycler);

        int launchCount = appPrefs.getLaunchCount();
        int sessionCount = appPrefs.getSessionCount();
        // Same rule as updateAdVisibility, with the purchase check applied inside.
        if (launchCount > 5 || sessionCount > 20) {
            if (appPrefs.isSubscribed() || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || appPrefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsButton.setVisibility(View.GONE);
            } else {
                adsButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsButton);
            }
        } else {
            adsButton.setVisibility(View.GONE);
        }
        if (appPrefs.isSubscribed()) {
            proBadge.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            headerText.setLayoutParams(layoutParams);
        } else {
            proBadge.setVisibility(View.VISIBLE);
        }
        adsButton.setOnClickListener(v -> {
            Intent subActivity = new Intent(MorePosterActivity.this, SubscriptionActivity.class);
            startActivityForResult(subActivity, 4354);
        });
        proBadge.setOnClickListener(v -> {
            Intent subActivity = new Intent(MorePosterActivity.this, BuySubscriptionActivity.class);
            startActivityForResult(subActivity, 4355);
        });
        // Runs last because it needs recycler, posterThumbs and categoryId set above.
        setupGrid();
    }

    @Override
    public void onDestroy() {
        // Frees the rewarded ad created by loadRewardedAd.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the request built by
        // onTemplateSelected. The request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionPending) {
            loadPosterData(pendingCategoryId, pendingPosterId);
            permissionPending = false;
        }
    }

    @Override
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);

        }
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardGranted) {
            loadPosterData(pendingCategoryId, pendingPosterId);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Clearing the flag and the progress dialog lets the user try again from a clean state.
        rewardGranted = false;
        dismissProgressDialog();
        Toast.makeText(MorePosterActivity.this, "Something went wrong!!!", 0).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it loads, with no further user action.
        dismissProgressDialog();
        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoStarted() {
        // Also dismisses here in case the dialog is still open; when it is already closed, this
        // does nothing.
        dismissProgressDialog();
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
