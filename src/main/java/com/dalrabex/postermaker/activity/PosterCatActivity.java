/*
 * Shows a grid of poster categories fetched from a remote endpoint and lets the user open a poster
 * template from it. Category lists and poster data come from two POST requests whose URLs and
 * parameter names are read from saved preferences, and whose responses are double Base64 JSON.
 * Before a download, a poster click may first go through a storage-permission prompt, a purchase
 * screen or a rewarded video, so categoryId and posterId hold the pending choice across these
 * steps. onActivityResult resumes the flow after purchase screens and refreshes the remove-ads and
 * pro icons. Interstitial and rewarded ads are loaded here, and the rewarded ad follows the
 * activity's pause, resume and destroy.
 */
package com.dalrabex.postermaker.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.PosterData;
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

import core.network.request.VolleyHelper;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.callbacks.PosterLoadCallback;
import app.callbacks.PosterCatLoader;
import app.callbacks.PosterCatAdListener;
import app.callbacks.PosterCatInterstitialListener;
import app.poster.adapter.CategoryAdapter;
import app.callback.DialogShownListener;
import app.task.PosterListTask;
import app.task.PosterDataTask;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.ActivityTracker;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.DialogButtonListener;
import lib.poster.app.utils.DialogDismissListener;
import lib.poster.app.utils.RewardDialogClickListener;
import lib.poster.app.utils.SettingsClickHandler;

import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterCatActivity extends AppCompatActivity implements  RewardedVideoAdListener{


    public RelativeLayout categoryLayout;
    public MaterialDialog animDialog;
    public ImageView proImage,adsImage;
    public RecyclerView recyclerView,catListView;
    public TextView headerText;
    public AppPrefs prefs;
    public boolean firstLoad = true;
    /**
     * Hold the pending selection between onPosterClicked and the permission, purchase and reward
     * callbacks that later call requestPosterDownload; requestPosters also overwrites categoryId
     * on every call.
     */
    public int categoryId,posterId;
    /**
     * Read from preferences in loadDefaultCategory and sent as a parameter with every posters and
     * download request.
     */
    public String appKey;
    public ArrayList<PosterData> posterData = new ArrayList<>();
    public ArrayList<String> posterNames = new ArrayList<>();

    public RewardedVideoAd rewardedVideoAd;
    public ProgressDialog progressDialog;
    /**
     * Set by onRewarded and onRewardedVideoCompleted and cleared only in
     * onRewardedVideoAdFailedToLoad; while true, closing the ad starts the download and
     * requestPosterDownload shows the loading dialog itself.
     */
    public boolean rewarded = false;
    public BroadcastReceiver networkReceiver;

    /**
     * Set just before the runtime permission request so onRequestPermissionsResult only downloads
     * when the request came from a poster click.
     */
    public boolean permissionPending = false;


    public ArrayList<PosterCo> templates ;
    public ArrayList<Sticker_info> stickers ;
    public ArrayList<Text_info> texts ;

    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_cat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdSettings.addTestDevice("6905D5553665BAEB21C20191B03EBCC8");

        prefs = new AppPrefs(this);
        recyclerView = findViewById(R.id.recycler);
        catListView = findViewById(R.id.rv_cat_list);
        categoryLayout = findViewById(R.id.rl_select_cat);
        adsImage = findViewById(R.id.ads);
        proImage = findViewById(R.id.ic_pro);
        headerText = findViewById(R.id.txthead);

        ImageView filterOption = findViewById(R.id.ic_category_filter);
        filterOption.setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(PosterCatActivity.this)) {
                if (categoryLayout.getVisibility() == View.GONE) {
                    categoryLayout.setVisibility(View.VISIBLE);


                } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                    categoryLayout.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this,
                        "Make sure you are connected to internet!!",
                        0).show();
            }

        });

        recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (categoryLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.setVisibility(View.GONE);
            }
            return false;

        });

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it;
        // the same receiver is unregistered in onDestroy.
        IntentFilter intentFilter=new IntentFilter("com.businessapps.postermaker");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getBooleanExtra("isNetworkAvailable",false);
            }
        },intentFilter);


        int launchCount = prefs.getLaunchCount();
        int sessionCount = prefs.getSessionCount();

        // The remove-ads icon stays hidden while the launch count is at most 5 and the session count
        // at most 20. For example, 6 and 0 makes it a candidate for display.
        if (launchCount <= 5 && sessionCount <= 20) {
            adsImage.setVisibility(View.GONE);
        } else {
            // getPurchasedProduct() must not return null, or equalsIgnoreCase throws. SKUs are compared
            // ignoring case.
            if (prefs.isSubscribed() ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsImage.setVisibility(View.GONE);

            } else {
                adsImage.setVisibility(View.VISIBLE);
                // Each Tada run lasts 1000 ms and repeats 1000 times, so the icon keeps animating
                // for about 1000 seconds.
                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsImage);

            }
        }

        if (prefs.isSubscribed()) {
            proImage.setVisibility(View.GONE);
            // The header text gets new wrap-content params centered in its parent, which replaces
            // whatever layout rules it had while the pro icon was shown.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            headerText.setLayoutParams(params);


        } else {
            proImage.setVisibility(View.VISIBLE);
        }

        adsImage.setOnClickListener(view -> {
            Intent subscriptionIntent = new Intent(PosterCatActivity.this, SubscriptionActivity.class);
            // Request code 4354 is handled in onActivityResult, which reloads the list after a
            // remove-ads purchase.
            startActivityForResult(subscriptionIntent, 4354);
        });

        proImage.setOnClickListener(view -> {
            Intent buyProActivityIntent = new Intent(PosterCatActivity.this, BuySubscriptionActivity.class);
            // Request code 4355 is handled in onActivityResult, which reloads the list and hides
            // both icons once the user is subscribed.
            startActivityForResult(buyProActivityIntent, 4355);
        });


        // Starts the first request with category 0 and shows the loading dialog that stays up
        // until the response is handled.
        loadDefaultCategory();

        // Ad setup sits in a try block so a failure here is only logged and the rest of onCreate
        // still runs; nothing is loaded when no unit id is configured.
        try {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            if (AdConfig.interstitialAdUnitId != null && !AdConfig.interstitialAdUnitId.isEmpty()) {
                interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("6905D5553665BAEB21C20191B03EBCC8")
                        .addTestDevice("E1102ABD39DBF8FA0B3F5BAD006E504B")
                        .addTestDevice("13D258E9E7435ED345A9C77CEB3705B9")
                        .build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new PosterCatAdListener(this));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The second interstitial is created and loaded on every launch with its configured unit
        // id, with no check for an empty id.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialAdUnitId);
        facebookInterstitialAd.loadAd();
        facebookInterstitialAd.setAdListener(new PosterCatInterstitialListener(this));
    }

    public void loadDefaultCategory() {
        showAnimDialog();
        // The app key is the saved field_0; category 0 lists every category.
        appKey = prefs.preferences.getString("field_0","");
        // Passes 0 as the category, so categoryId becomes 0 and selecting category 0 later sends
        // no new request.
        requestPosters(appKey,0);
    }

    public void requestPosters(String appKey, int categoryId) {
        this.categoryId = categoryId;
        // The URL is three saved segments joined in order; each defaults to an empty string when
        // the key is absent.
        String url = prefs.preferences.getString("field_1","") + prefs.preferences.getString("field_34","") + prefs.preferences.getString("field_35","");
        // Volley delivers both callbacks on the main thread, so they can touch views and dialogs
        // directly.
        Request<String> apiRequest = new StringRequest(Request.Method.POST, url, this::onPostersReceived, this::onPostersError) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Parameter names, not only values, come from preferences; a missing key yields an
                // empty name, and two missing keys collide in the map.
                hashMap.put(prefs.preferences.getString("field_47",""), appKey);
                hashMap.put(prefs.preferences.getString("field_48",""), "1");
                // The category id is sent as a decimal string, e.g. 0 becomes "0".
                hashMap.put(prefs.preferences.getString("field_46",""), categoryId + "");
                hashMap.put(prefs.preferences.getString("field_8",""), "0");

                return hashMap;
            }
        };
        // 300000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry keeps the
        // same timeout and a request can wait up to about ten minutes.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300 * 1000, 1, 1.0f));
        VolleyHelper.getInstance(this).addToRequestQueue(apiRequest);
    }

    public void onPostersReceived(String response) {
        try {
            // The response body is URL-safe Base64 encoded twice
            byte[] data = Base64.decode(response, Base64.URL_SAFE);
            String innerBase64 = new String(data, StandardCharsets.UTF_8);
            byte[] jsonBytes = Base64.decode(innerBase64, Base64.URL_SAFE);
            String json = new String(jsonBytes, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws when the key is absent or not a number, which lands in the catch block
            // below and shows the exception message.
            int respCode = jsonObject.getInt(prefs.preferences.getString("field_3",""));
            // Codes 0 and 404 end loading with a generic message. Code 1 carries the poster array.
            // Any other code ends loading the same way.
            if (respCode != 1) {
                dismissAnimDialog();
                SettingsClickHandler.DialogUtils.showErrorDialog(this, getResources().getString(R.string.something_went_wrong));
            } else if (respCode == 1) {
                JSONArray postersArray = jsonObject.getJSONArray(prefs.preferences.getString("field_4",""));
                if (postersArray.length() == 0) {
                    dismissAnimDialog();
                    SettingsClickHandler.DialogUtils.showErrorDialog(this, getResources().getString(R.string.something_went_wrong));
                } else {
                    // A non-empty array is parsed off the main thread by PosterListTask; the
                    // loading dialog stays up here, and showCategories dismisses it.
                    new PosterListTask(prefs, postersArray, new PosterLoadCallback(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception exception) {
            dismissAnimDialog();
            // The dialog shows the raw exception message, which can be null for some exception
            // types.
            SettingsClickHandler.DialogUtils.showErrorDialog(this, exception.getMessage());
            exception.printStackTrace();
        }
    }

    public void onPostersError(VolleyError error) {
        dismissAnimDialog();
        SettingsClickHandler.DialogUtils.showErrorDialog(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();
    }

    /**
     * Does nothing when no dialog was built yet or the latest one is already hidden.
     */
    public final void dismissAnimDialog() {
        if (animDialog != null && animDialog.isShowing()) {
            animDialog.dismiss();
        }

    }

    /**
     * Handles the poster download response the same way onPostersReceived handles the list, but
     * passes the array to PosterDataTask and uses inline error dialogs.
     */
    public void onDownloadReceived(String response) {
        try {
            // The response body is URL-safe Base64 encoded twice
            byte[] data = Base64.decode(response, Base64.URL_SAFE);
            String innerBase64 = new String(data, StandardCharsets.UTF_8);
            byte[] jsonBytes = Base64.decode(innerBase64, Base64.URL_SAFE);
            String json = new String(jsonBytes, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            int respCode = jsonObject.getInt(prefs.preferences.getString("field_3",""));
            if (respCode != 1) {
                dismissAnimDialog();
                String message = getResources().getString(R.string.something_went_wrong);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                // The error dialog has a transparent background and can't be cancelled by back
                // press or outside touch, so only its OK button closes it.
                builder.customView(R.layout.error_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                builder.cancelable(false);
                builder.canceledOnTouchOutside(false);
                MaterialDialog dialog = builder.build();
                dialog.show();
                TextView description = (TextView) dialog.findViewById(R.id.description);
                description.setText(message);
                TextView button = (TextView) dialog.findViewById(R.id.btn_ok);
                // Failures from the server code use DialogButtonListener, while network and parse
                // failures use DialogDismissListener in onDownloadError.
                button.setOnClickListener(new DialogButtonListener(dialog, this));
            } else if (respCode == 1) {
                JSONArray postersArray = jsonObject.getJSONArray(prefs.preferences.getString("field_4",""));

                if (postersArray.length() == 0) {
                    dismissAnimDialog();
                    String message = getResources().getString(R.string.something_went_wrong);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.customView(R.layout.error_dialog, false);
                    builder.backgroundColor(0);
                    builder.widgetColor(0);
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    MaterialDialog dialog = builder.build();
                    dialog.show();
                    TextView description = (TextView) dialog.findViewById(R.id.description);
                    description.setText(message);
                    TextView button = (TextView) dialog.findViewById(R.id.btn_ok);
                    button.setOnClickListener(new DialogButtonListener(dialog, this));
                } else {
                    // PosterCatLoader gets this activity, and openPosterActivity reads the
                    // templates, stickers and texts lists from it.
                    new PosterDataTask(prefs, postersArray, new PosterCatLoader(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception exception) {
            // Parse and decode failures are wrapped in a VolleyError so the user sees the same
            // generic message as a network failure, not the exception text.
            onDownloadError(new VolleyError(exception));
        }
    }

    public void onDownloadError(VolleyError error) {
        dismissAnimDialog();

        String message = getResources().getString(R.string.something_went_wrong);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.error_dialog, false);
        builder.backgroundColor(0);
        builder.widgetColor(0);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        // show() builds and displays the dialog in one call, so the views can be looked up right
        // after.
        MaterialDialog dialog = builder.show();
        TextView description = (TextView) dialog.findViewById(R.id.description);
        description.setText(message);
        TextView button = (TextView) dialog.findViewById(R.id.btn_ok);
        button.setOnClickListener(new DialogDismissListener(dialog, this));
        error.printStackTrace();
    }

    /**
     * Routes a poster click: offline shows an error, missing storage permission asks for it, a pro
     * poster opens the purchase screen, and any other poster starts the download.
     */
    public void onPosterClicked(int categoryId, int posterId, boolean pro) {


        if (AdConfig.isNetworkAvailable(PosterCatActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Either permission missing is enough to enter the request path; both are
                // requested together.
                if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                    if (prefs.firstPermissionRequest(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(PosterCatActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(PosterCatActivity.this,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissionPending = true;
                        this.categoryId = categoryId;
                        this.posterId = posterId;
                        // Request code 0 is not checked in onRequestPermissionsResult, which
                        // relies on permissionPending instead.
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    } else {
                        // Later, when neither permission warrants a rationale, the user goes to the
                        // settings dialog instead of being prompted.
                        SettingsClickHandler.DialogUtils.showPermissionDialog(this);
                    }
                } else{
                    // The ids are stored before leaving, because onActivityResult for 4353
                    // downloads or offers a reward using this.categoryId and this.posterId.
                    if (pro) {
                        this.categoryId = categoryId;
                        this.posterId = posterId;
                        Intent in = new Intent(this, BuySubscriptionActivity.class);
                        startActivityForResult(in, 4353);
                    } else {
                        showAnimDialog();
                        // The caller shows the loading dialog before the request, since
                        // requestPosterDownload only does so itself when rewarded is true.
                        requestPosterDownload(appKey, categoryId, posterId);
                    }
                }
            } else {
                // Below API 23 storage permissions are granted at install, so the click goes
                // straight to the pro check.
                if (pro) {
                    this.categoryId = categoryId;
                    this.posterId = posterId;
                    Intent in = new Intent(this, BuySubscriptionActivity.class);
                    startActivityForResult(in, 4353);
                } else {
                    showAnimDialog();
                    requestPosterDownload(appKey, categoryId, posterId);
                }
            }
        } else {
            SettingsClickHandler.DialogUtils.showErrorDialog(this, "Make sure you are connected to internet!!");
        }
    }

    /**
     * Posts the category and poster ids to the download endpoint; onDownloadReceived and
     * onDownloadError handle the reply.
     */
    public void requestPosterDownload(String appKey, int categoryId, int posterId) {
        // After a rewarded video nothing else has shown the loading dialog, so it is shown here
        // unless one is already visible; showAnimDialog would otherwise replace a visible dialog.
        if (rewarded && (animDialog == null || !animDialog.isShowing()))
            showAnimDialog();

        // Shares the first two URL segments with requestPosters and differs only in the last one.
        String url =  prefs.preferences.getString("field_1","") + prefs.preferences.getString("field_34","") + prefs.preferences.getString("field_36","");
        StringRequest apiRequest = new StringRequest(Request.Method.POST, url, this::onDownloadReceived, this::onDownloadError) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(prefs.preferences.getString("field_47",""), appKey);
                hashMap.put(prefs.preferences.getString("field_48",""), "1");
                hashMap.put(prefs.preferences.getString("field_46",""), categoryId + "");
                hashMap.put(prefs.preferences.getString("field_10",""), posterId + "");

                return hashMap;
            }
        };
        // No retry policy is set, so Volley's default timeout and retry count apply, unlike the
        // list request.
        VolleyHelper.getInstance(this).addToRequestQueue(apiRequest);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, READ_EXTERNAL_STORAGE, is checked, and permissionPending is
        // cleared afterwards so a later result can't start a second download.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionPending) {
            requestPosterDownload(appKey, this.categoryId, this.posterId);
            permissionPending = false;
        }
    }

    /**
     * Shows a blocking progress dialog, replaces any earlier rewarded ad instance, starts loading
     * and then closes the reward prompt; onRewardedVideoAdLoaded shows the ad as soon as it is
     * ready.
     */
    public void loadRewardedAd(MaterialDialog dialog) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The earlier instance is destroyed before the new one is fetched so its listener no
        // longer fires into this activity.
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(this);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AdConfig.rewardedAdUnitId, new AdRequest.Builder().build());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and overwrites animDialog, so dismissAnimDialog can only close
     * the most recent one.
     */
    public final void showAnimDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.lottie_anim_dialog, false);
        builder.backgroundColor(0);
        builder.widgetColor(0);
        animDialog = builder.build();
        // requireNonNull throws if the built dialog has no window; the transparent background lets
        // only the custom animation layout show.
        Objects.requireNonNull(animDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        animDialog.setCancelable(false);
        animDialog.show();

    }

    /**
     * Applies only the usage thresholds from onCreate without looking at purchases; callers that
     * care about purchases check them right after and may override the result.
     */
    public void updateAdsVisibility(int launchCount, int sessionCount) {
        if (launchCount <= 5 && sessionCount <= 20) {
            adsImage.setVisibility(View.GONE);
        } else {
            adsImage.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsImage);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        int launchCount = prefs.getLaunchCount();
        int sessionCount = prefs.getSessionCount();


        // 4353 comes from a pro poster click; with a subscription the stored poster downloads at
        // once, otherwise the user is offered a rewarded video for one-time use.
        if (resultCode == RESULT_OK && requestCode == 4353) {

            // The purchase check below sets the final visibility, so here the icon ends up visible
            // whenever no qualifying purchase exists, whatever the counts.
            updateAdsVisibility(launchCount, sessionCount);

            if (prefs.isSubscribed() ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks"))
            {
                adsImage.setVisibility(View.GONE);

            } else {
                adsImage.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsImage);

            }

            if (prefs.isSubscribed()) {
                proImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(params);
                // Uses the ids stored by onPosterClicked before the purchase screen opened.
                requestPosterDownload(appKey, this.categoryId, this.posterId);
            } else {


                // The reward button's callback loads the rewarded ad and closes the prompt; the
                // cancel callback only closes the prompt.
                DialogShownListener dialogShownListener = new DialogShownListener() {
                    @Override
                    public void onDialogShown(MaterialDialog dialog) {
                        loadRewardedAd(dialog);
                    }
                };

                DialogShownListener dialogShownListenerCancel = new DialogShownListener() {
                    @Override
                    public void onDialogShown(MaterialDialog dialog) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                //Dialog Layout
                builder.customView(R.layout.reward_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                // The prompt is cancelable by default here, unlike the error dialogs.
                MaterialDialog dialog = builder.show();

                TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView description = (TextView) dialog.findViewById(R.id.description);
                TextView cancel = (TextView) dialog.findViewById(R.id.button1);
                TextView reward = (TextView) dialog.findViewById(R.id.button2);


                title.setText("Use Template(One Time)");
                description.setText("Use premium template by watching Ads");
                reward.setOnClickListener(new RewardDialogClickListener(dialogShownListener, dialog));

                cancel.setOnClickListener(new RewardDialogClickListener(dialogShownListenerCancel, dialog));
            }
        }
        // 4354 comes from the remove-ads icon; only the two remove-ads products reload the list
        // and hide the icon, while a subscription or the watermark product leaves
        // updateAdsVisibility's result in place.
        if (resultCode == RESULT_OK && requestCode == 4354) {
            updateAdsVisibility(launchCount, sessionCount);

            if (prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                loadDefaultCategory();
                adsImage.setVisibility(View.GONE);
            }

        }

        // 4355 comes from the pro icon; a subscription reloads category 0 and hides both icons,
        // and otherwise only the icon visibility is refreshed.
        if (resultCode == RESULT_OK && requestCode == 4355){


            updateAdsVisibility(launchCount, sessionCount);

            if (prefs.isSubscribed() ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks"))
            {
                adsImage.setVisibility(View.GONE);

            } else {
                adsImage.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.Tada).duration(1000L).repeat(1000).playOn(adsImage);

            }
            if (prefs.isSubscribed()) {
                // loadDefaultCategory resets categoryId to 0 and shows the loading dialog until
                // the new list arrives.
                loadDefaultCategory();
                adsImage.setVisibility(View.GONE);
                proImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(params);

            }
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();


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
    public void onRewardedVideoStarted() {
        // Also closes the progress dialog here in case the loaded callback did not.
        dismissProgressDialog();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the video without earning a reward does nothing, so the user stays on the list.
        if (rewarded) {
            requestPosterDownload(appKey, categoryId, posterId);
        }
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
        // The earned flag is cleared so a failed reload can't start a download when some later ad
        // closes.
        rewarded = false;
        dismissProgressDialog();
        Toast.makeText(this, "Something went wrong!!!", 0).show();
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewarded = true;
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the rewarded ad and removes the receiver registered in onCreate before the
        // activity is torn down.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded to the rewarded ad so its playback follows the activity's
        // lifecycle.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A fresh tracker is built on each resume, and refreshState runs before applyState.
        ActivityTracker tracker = new ActivityTracker(this);
        tracker.refreshState();
        tracker.applyState();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(PosterCatActivity.this);
        }
        super.onResume();
    }
    /**
     * Hides the category panel and loads the chosen category's posters if it differs from the one
     * last requested.
     */
    public final void selectCategory(int catId) {
        categoryLayout.setVisibility(View.GONE);
        if (AdConfig.isNetworkAvailable(PosterCatActivity.this)) {
            // Picking the category already loaded sends no request.
            if (this.categoryId != catId) {
                firstLoad = false;
                // Clearing the adapter removes the old category's grid while the new request runs.
                recyclerView.setAdapter(null);
                showAnimDialog();
                requestPosters(appKey, catId);

            }
        } else {
            Toast.makeText(this,
                    "Make sure you are connected to internet!!",
                    0).show();
        }


    }


    /**
     * Builds the category grid sized to the screen and wires poster clicks back to
     * onPosterClicked; it also dismisses the loading dialog.
     */
    public static void showCategories(final PosterCatActivity activity, ArrayList list) {
        activity.dismissAnimDialog();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        activity.recyclerView.setLayoutManager(layoutManager);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = activity.getResources().getDisplayMetrics().density;
        // Three columns, 42dp of total horizontal spacing
        int size = (int) (metrics.widthPixels - density * 42.0F) / 3;
        // Height keeps a 507:700 width-to-height ratio using integer math, e.g. 700 * 318 / 507 =
        // 439 px.
        activity.recyclerView.setAdapter(new CategoryAdapter(activity, list, size, (700 * size) / 507, (categoryId, posterId, pro) -> activity.onPosterClicked(categoryId, posterId, pro)));
        activity.recyclerView.invalidate();

    }

    /**
     * Takes the activity as a parameter so callers that hold only the activity reference can close
     * its loading dialog.
     */
    public static void dismissDialog(PosterCatActivity activity) {
        activity.dismissAnimDialog();
    }

    /**
     * Opens the poster editor with the three lists held by the activity as parcelable extras,
     * marked as a template and not a user frame.
     */
    public static void openPosterActivity(final PosterCatActivity activity) {
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putParcelableArrayListExtra("template", activity.templates);
        intent.putParcelableArrayListExtra("sticker", activity.stickers);
        intent.putParcelableArrayListExtra("text", activity.texts);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("Temp_Type", "MY_TEMP");
        activity.startActivity(intent);
    }
}
