/*
 * Lets the user pick a poster background from a server-fetched list, the camera, the gallery or a
 * solid colour, then either hands the chosen image back to the caller or crops it and opens the
 * poster editor. onCreate fetches the list with fetchBackgrounds and preloads AdMob and Facebook
 * interstitials. Taps go through chooseBackground, onCameraClick, onGalleryClick and
 * onPaletteClick, and every screen started for a result reports back through onActivityResult,
 * keyed by request code. The mode extra decides the ending: "user" returns a result and finishes,
 * and any other value goes through startCrop and then openPosterActivity. A premium background
 * keeps its path in selectedPaths while the user goes through a purchase screen or a rewarded
 * video, and rewardEarned and isRewarded carry that outcome to the crop result.
 */
package com.dalrabex.postermaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.MainBG;
import com.dalrabex.postermaker.model.PosterData;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.callbacks.SelectBgAdListener;
import app.callbacks.SelectBgInterstitialListener;
import app.callbacks.SelectBgUploadRequest;
import app.callbacks.SelectBgImagePickerListener;
import app.callbacks.SelectBgSaveCallback;
import app.callbacks.SelectBgColorListener;
import app.poster.adapter.CategoryAdapter2;
import app.poster.adapter.ColorAdapter;
import app.callback.DialogShownListener;
import app.callback.TaskListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.RewardDialogClickListener;
import lib.poster.app.utils.DismissClickListener;
import lib.poster.app.utils.SettingsClickHandler;
import app.task.BackgroundLoadTask;
import app.task.DownloadTask;
import app.task.SaveBitmapTask;
import app.ads.AppUtils;
import core.network.request.VolleyHelper;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the RewardedVideoAdListener for the rewarded ad created in loadRewardedAd, so the
 * reward callbacks near the end of the class drive the premium-background flow.
 */
public class SelectBgActivity extends AppCompatActivity implements RewardedVideoAdListener {

    //Ads Implementation
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and read when the rewarded ad closes and when
     * a crop finishes. It is cleared after it has paid for one crop, when the crop is cancelled,
     * or when an ad fails to load.
     */
    public boolean rewardEarned = false;

    /**
     * Path or URI string of the chosen background. returnResult passes it through
     * AppUtils.toLocalPath, while openPosterActivity passes it unchanged.
     */
    public String selectedBgPath;
    public TextView headerText;
    /**
     * Camera output file. The capture result handler rebuilds the same path when this field is
     * null, because a recreated activity starts with fresh fields.
     */
    public File tempImageFile;
    public ProgressDialog progressDialog;
    public MaterialDialog loadingDialog;
    public ImageView proIcon;
    public ImageView adsIcon;
    public RecyclerView mainRecycler;
    public RecyclerView categoryRecycler;
    public CategoryAdapter2 backgroundAdapter;
    public ArrayList<PosterData> posterDataList = new ArrayList<>();
    public ArrayList<MainBG> bgList = new ArrayList<>();
    /**
     * Taken from the launching intent's mode extra. "user" makes each path end with a result for
     * the caller, and any other value sends images to the crop screen. The branches call
     * mode.equals on it, so the extra has to be present.
     */
    public String mode;
    public RelativeLayout categoryLayout;
    /**
     * Category currently shown by filterByCategory. It starts at 0, the id that filterByCategory
     * treats as all backgrounds.
     */
    public int selectedCategoryId;
    /**
     * Sent as the local extra by returnResult. The server-image paths set it to false before
     * returning.
     */
    public boolean isLocalImage = false;
    /**
     * Set from the isRewarded extra of a 1121 result. It lets the next crop result skip the
     * interstitial, and it is cleared after that crop or when the crop is cancelled.
     */
    public boolean isRewarded = false;
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd fbInterstitial;
    public AppPrefs prefs;
    /**
     * chooseBackground clears this list before adding, so it holds one path. That path survives
     * the trip through the purchase screen and the rewarded ad until processSelectedImages
     * receives it.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Does nothing when no loading dialog exists or it is already closed, so the error paths can
     * call it without checking first.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Downloads the given paths with DownloadTask behind a loading dialog, then uses only the
     * first path. In user mode it returns that image, first showing an interstitial when the user
     * has no ad-free purchase and is past the launch or session threshold. In any other mode it
     * opens the crop screen on the downloaded file.
     */
    public final void processSelectedImages(final ArrayList<String> paths) {
        showLoadingDialog();

        new DownloadTask(this, paths, new TaskListener() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();

                if (mode.equals("user")) {
                    isLocalImage = false;
                    selectedBgPath = AppUtils.toLocalPath(paths.get(0));
                    // Subscribers and the two remove-ads products skip the interstitial and get
                    // the result at once.
                    if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                        returnResult();
                        return;
                    }
                    int launchCount = prefs.getLaunchCount();
                    int sessionCount = prefs.getSessionCount();
                    // Interstitials start only after the launch count passes 5 or the session
                    // count passes 20. Example: launch count 6 shows an ad. Launch count 5 with
                    // session count 20 does not.
                    if (launchCount > 5 || sessionCount > 20) {
                        // AdConfig.adType picks the network: 2 uses AdMob, 3 uses Facebook, and
                        // any other value returns without an ad. When the chosen ad has not loaded
                        // yet, the result is returned at once instead of waiting.
                        if (AdConfig.adType == 2) {
                            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                // When the ad is shown, this branch calls neither returnResult nor
                                // finish.
                                adMobInterstitial.show();
                            } else {
                                returnResult();
                            }
                        } else if (AdConfig.adType == 3) {
                            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                fbInterstitial.show();
                            } else {
                                returnResult();
                            }
                        } else {
                            returnResult();
                        }
                    } else {
                        returnResult();
                    }
                } else {
                    // Crop mode reads the downloaded copy through AppUtils.toLocalPath and hands
                    // it to the crop screen as a file URI.
                    startCrop(Uri.fromFile(new File(AppUtils.toLocalPath(paths.get(0)))));
                }
            }

            @Override
            public void onFailure() {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(SelectBgActivity.this, "Something went wrong!!!", 0).show();

                dismissLoadingDialog();
            }
        }).execute();
    }

    /**
     * Builds the request URL by joining three stored preference strings and sends it as a POST,
     * with a stored key, through the shared Volley queue. The loading dialog opened here is closed
     * by the error paths in onBackgroundsReceived and by onBackgroundsError.
     */
    public void fetchBackgrounds() {
        showLoadingDialog();

        final String appKey = prefs.preferences.getString("field_0", "");
        String url = prefs.preferences.getString("field_1", "") + prefs.preferences.getString("field_34", "") + prefs.preferences.getString("field_38", "");
        // Method references send the string response and the Volley error back to this activity's
        // two handlers below.
        SelectBgUploadRequest request = new SelectBgUploadRequest(this, Request.Method.POST, url, this::onBackgroundsReceived, this::onBackgroundsError, appKey);
        VolleyHelper.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Decodes the payload, reads the JSON array stored under a preference-named key and hands it
     * to BackgroundLoadTask. An empty array ends the same way as any exception during decoding or
     * parsing: the loading dialog closes and a generic error dialog appears.
     */
    public void onBackgroundsReceived(String response) {
        try {
            // The response is Base64-encoded twice
            String decoded_string = new String(Base64.decode(response, Base64.URL_SAFE), StandardCharsets.UTF_8);
            // Both layers are URL-safe: they use '-' and '_' in place of '+' and '/'. A
            // standard-alphabet payload would fail to decode or decode to garbage.
            String decoded_string2 = new String(Base64.decode(decoded_string, Base64.URL_SAFE), StandardCharsets.UTF_8);
            // The key is read from preferences. If the object has no member with that stored name,
            // getJSONArray throws and the catch below runs.
            JSONArray backgroundArray = new JSONObject(decoded_string2).getJSONArray(prefs.preferences.getString("field_39", ""));

            if (backgroundArray.length() == 0) {
                dismissLoadingDialog();
                SettingsClickHandler.DialogUtils.showErrorDialog(SelectBgActivity.this, getResources().getString(R.string.something_went_wrong));
            } else {
                // This method does not dismiss the loading dialog on this path. BackgroundLoadTask
                // gets the preferences, the array and a listener bound to this activity.
                new BackgroundLoadTask(prefs, backgroundArray, new SelectBgImagePickerListener(SelectBgActivity.this)).execute();
            }
        } catch (Exception e) {
            dismissLoadingDialog();
            SettingsClickHandler.DialogUtils.showErrorDialog(SelectBgActivity.this, getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog opened by fetchBackgrounds before showing the error.
     */
    public void onBackgroundsError(VolleyError error) {
        dismissLoadingDialog();

        SettingsClickHandler.DialogUtils.showErrorDialog(SelectBgActivity.this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bg);
        // Fullscreen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers a device hash as a Facebook test device before the Facebook interstitial is
        // created further down.
        AdSettings.addTestDevice("6905D5553665BAEB21C20191B03EBCC8");

        prefs = new AppPrefs(this);

        mode = getIntent().getStringExtra("mode");

        mainRecycler = findViewById(R.id.recycler);
        categoryRecycler = findViewById(R.id.rv_cat_list);
        categoryLayout = findViewById(R.id.rl_select_cat);
        adsIcon = findViewById(R.id.ads);
        proIcon = findViewById(R.id.ic_pro);
        headerText = findViewById(R.id.txthead);
        ImageView gallery = findViewById(R.id.ic_gallery);
        ImageView camera = findViewById(R.id.ic_camera);
        ImageView paletteIcon = findViewById(R.id.ic_pallete);
        ImageView category_filter = findViewById(R.id.ic_category_filter);

        // Tapping the filter icon toggles the category panel, but only while a network is
        // available. Offline it only shows a toast.
        category_filter.setOnClickListener(v -> {
            if (AdConfig.isNetworkAvailable(this)) {
                if (categoryLayout.getVisibility() == View.GONE) {
                    categoryLayout.setVisibility(View.VISIBLE);
                } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                    categoryLayout.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(SelectBgActivity.this, "Make sure you are connected to internet!!", 0).show();
            }
        });
        // Any touch on the background grid hides the category panel. Returning false leaves the
        // event to the grid, so scrolling still works.
        mainRecycler.setOnTouchListener((v, event) -> {
            if (categoryLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.setVisibility(View.GONE);
            }
            return false;
        });

        camera.setOnClickListener(this::onCameraClick);

        gallery.setOnClickListener(this::onGalleryClick);

        paletteIcon.setOnClickListener(this::onPaletteClick);

        // The fetch is asynchronous, and onCreate carries on with the ad setup without waiting for
        // it.
        fetchBackgrounds();

        // A failure while building the AdMob ad is only logged, and onCreate continues. The show
        // paths check isLoaded before showing.
        try {
            adMobInterstitial = new InterstitialAd(this);
            //Ad mob integration
            if (AdConfig.interstitialAdUnitId != null && !AdConfig.interstitialAdUnitId.isEmpty()) {
                adMobInterstitial.setAdUnitId(AdConfig.interstitialAdUnitId);
                adMobInterstitial.loadAd(new AdRequest.Builder()
                        .addTestDevice("6905D5553665BAEB21C20191B03EBCC8")
                        .addTestDevice("E1102ABD39DBF8FA0B3F5BAD006E504B")
                        .addTestDevice("13D258E9E7435ED345A9C77CEB3705B9")
                        .build());
                adMobInterstitial.setAdListener(new SelectBgAdListener(SelectBgActivity.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Facebook Interstitial Ad Implementation
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialAdUnitId);
        fbInterstitial.loadAd();
        fbInterstitial.setAdListener(new SelectBgInterstitialListener(SelectBgActivity.this));

        // The same threshold as the interstitials applies. The ad icon appears only past 5
        // launches or 20 sessions, and it stays hidden for subscribers and the three ad-free
        // products.
        int launchCount = prefs.getLaunchCount();
        int sessionCount = prefs.getSessionCount();
        if (launchCount > 5 || sessionCount > 20) {
            if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsIcon.setVisibility(View.GONE);
            } else {
                adsIcon.setVisibility(View.VISIBLE);
                // A Tada animation of 1000 ms repeated 1000 times keeps the icon moving for about
                // 1000 seconds.
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adsIcon);
            }
        } else {
            adsIcon.setVisibility(View.GONE);
        }

        if (prefs.isSubscribed()) {
            proIcon.setVisibility(View.GONE);
            // This centres the header once the pro icon is hidden.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            headerText.setLayoutParams(params);
        } else {
            proIcon.setVisibility(View.VISIBLE);
        }

        // Both icons open purchase screens for a result. 4354 and 4355 are the codes
        // onActivityResult matches for them.
        adsIcon.setOnClickListener(v -> startActivityForResult(new Intent(SelectBgActivity.this, SubscriptionActivity.class), 4354));

        proIcon.setOnClickListener(v -> startActivityForResult(new Intent(SelectBgActivity.this, BuySubscriptionActivity.class), 4355));
    }

    /**
     * Requests any missing permissions first and returns, so the capture starts only on a tap made
     * after all three are granted. It then launches the camera to write .temp.jpg at the external
     * storage root, shared through the app's FileProvider, and the photo is handled under code
     * 905.
     */
    public void onCameraClick(View view) {
        // Camera capture needs the camera permission and both storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The runtime prompt is used on the first request or when the system asks for a
            // rationale. Otherwise a custom dialog offers Cancel or a shortcut to the app
            // settings.
            if (prefs.firstPermissionRequest(Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.customView(R.layout.permission_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                MaterialDialog customDialog = builder.show();
                TextView cancel = (TextView) customDialog.findViewById(R.id.btn_cancel);
                TextView sett = (TextView) customDialog.findViewById(R.id.btn_settings);
                cancel.setOnClickListener(new DismissClickListener(customDialog));
                sett.setOnClickListener(v -> SettingsClickHandler.onSettingsClick(customDialog, SelectBgActivity.this, v));
            }
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        // "output" is the key MediaStore.EXTRA_OUTPUT uses, so the camera writes the full-size
        // photo to the file instead of returning a thumbnail.
        intent.putExtra("output", FileProvider.getUriForFile(this, "com.dalrabex.postermaker.provider", tempImageFile));
        startActivityForResult(intent, 905);
    }

    /**
     * Uses the same permission gate as the camera, but checks only the two storage permissions. It
     * then opens a chooser for any image through ACTION_PICK, and the pick is handled under code
     * 907.
     */
    public void onGalleryClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (prefs.firstPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.customView(R.layout.permission_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                MaterialDialog customDialog = builder.show();
                TextView cancel = (TextView) customDialog.findViewById(R.id.btn_cancel);
                TextView sett = (TextView) customDialog.findViewById(R.id.btn_settings);
                cancel.setOnClickListener(new DismissClickListener(customDialog));
                sett.setOnClickListener(v -> SettingsClickHandler.onSettingsClick(customDialog, SelectBgActivity.this, v));
            }
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 907);
    }

    /**
     * Opens a full-screen colour dialog after the storage permission gate. Tapping a swatch fills
     * a 480 by 800 bitmap with that colour and saves it to the shared .temp.jpg through
     * SaveBitmapTask, whose callback gets this activity. The custom button closes the dialog and
     * opens a free colour picker.
     */
    public void onPaletteClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (prefs.firstPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.customView(R.layout.permission_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                MaterialDialog customDialog = builder.show();
                TextView cancel = (TextView) customDialog.findViewById(R.id.btn_cancel);
                TextView sett = (TextView) customDialog.findViewById(R.id.btn_settings);
                cancel.setOnClickListener(new DismissClickListener(customDialog));
                sett.setOnClickListener(v -> SettingsClickHandler.onSettingsClick(customDialog, SelectBgActivity.this, v));
            }
            return;
        }
        Dialog dialog = new Dialog(SelectBgActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.color_layout);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.findViewById(R.id.tv_back).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_custom).setOnClickListener(v -> showColorPicker(dialog, v));
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_sub_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        DisplayMetrics metrics = new DisplayMetrics();
        SelectBgActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = SelectBgActivity.this.getResources().getDisplayMetrics().density;
        // Three columns share the screen width minus 42 density-scaled pixels. For example, 1080
        // px at density 3 gives (1080 - 126) / 3 = 318 px per item, and integer division gives a
        // height of 318 * 700 / 507 = 439 px.
        int itemWidth = (int) (metrics.widthPixels - (density * 42)) / 3;
        recyclerView.setAdapter(new ColorAdapter(SelectBgActivity.this, itemWidth, itemWidth * 700 / 507, (color, locked) -> {
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the adapter has to supply colour strings in a form it accepts, such as #RRGGBB.
            bitmap.eraseColor(Color.parseColor(color));
            new SaveBitmapTask(bitmap, new File(Environment.getExternalStorageDirectory(), ".temp.jpg").getPath(), new SelectBgSaveCallback(SelectBgActivity.this)).execute();
        }));
        dialog.show();
    }

    /**
     * The swatch dialog is dismissed before the picker opens, so only one dialog is on screen. The
     * picker starts at cyan and reports to SelectBgColorListener.
     */
    public void showColorPicker(Dialog dialog, View view) {
        dialog.dismiss();
        new AmbilWarnaDialog(this, Color.CYAN, new SelectBgColorListener(SelectBgActivity.this)).show();
    }

    /**
     * Filters only while a network is available. Offline it shows a toast and leaves the list
     * unchanged.
     */
    public void onCategorySelected(int categoryId) {
        if (AdConfig.isNetworkAvailable(this)) {
            filterByCategory(categoryId);
        } else {
            Toast.makeText(SelectBgActivity.this, "Make sure you are connected to internet!!", 0).show();
        }
    }

    /**
     * A locked background is a premium one: it opens the purchase screen (4353) first, and the path
     * is kept for after the purchase or reward.
     */
    public void chooseBackground(String bgPath, boolean locked) {
        if (AdConfig.isNetworkAvailable(this)) {
            // Without storage permission the choice is dropped after the prompt, so the user has
            // to tap the background again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                if (prefs.firstPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    SettingsClickHandler.DialogUtils.showPermissionDialog(SelectBgActivity.this);
                }
            } else {
                // Replacing the list keeps one path, which processSelectedImages reads at index 0.
                selectedPaths.clear();
                selectedPaths.add(bgPath);
                if (locked) {
                    startActivityForResult(new Intent(SelectBgActivity.this, BuySubscriptionActivity.class), 4353);
                } else {
                    processSelectedImages(selectedPaths);
                }
            }
        } else {
            Toast.makeText(SelectBgActivity.this, "Make sure you are connected to internet!!", 0).show();
        }
    }

    /**
     * Shows and animates the ad icon past 5 launches or 20 sessions, and hides it otherwise.
     * Callers in onActivityResult may then change the visibility again based on purchase state.
     */
    public void toggleAdIcon(int launchCount, int sessionCount) {
        if (launchCount > 5 || sessionCount > 20) {
            adsIcon.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adsIcon);
        } else {
            adsIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int launchCount = prefs.getLaunchCount();
        int sessionCount = prefs.getSessionCount();
        // rewardListener starts the rewarded ad when the user chooses to watch. cancelListener only
        // closes the offer dialog.
        DialogShownListener rewardListener = this::loadRewardedAd;

        DialogShownListener cancelListener = dialog -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        };

        // After the purchase screen for a locked background returns OK, a subscriber gets the
        // saved path processed at once and anyone else is offered a one-time rewarded video. A
        // purchase screen that returns without RESULT_OK leads to nothing here.
        if (resultCode == RESULT_OK && requestCode == 4353) {
            toggleAdIcon(launchCount, sessionCount);

            if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsIcon.setVisibility(View.GONE);
            } else {
                adsIcon.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adsIcon);
            }

            if (prefs.isSubscribed()) {
                proIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(params);

                processSelectedImages(selectedPaths);
            } else {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(SelectBgActivity.this);
                builder.customView(R.layout.reward_dialog, false);
                builder.backgroundColor(0);
                builder.widgetColor(0);
                final MaterialDialog customDialog = builder.show();

                TextView title = (TextView) customDialog.findViewById(R.id.title);
                TextView content = (TextView) customDialog.findViewById(R.id.description);
                TextView no_thx_btn = (TextView) customDialog.findViewById(R.id.button1);
                TextView watch_btn = (TextView) customDialog.findViewById(R.id.button2);

                title.setText("Use Background(One Time)");
                content.setText("Use premium background by watching Ads");

                // Both buttons use RewardDialogClickListener with the dialog. The watch button
                // leads to loadRewardedAd, which dismisses the offer dialog itself.
                watch_btn.setOnClickListener(new RewardDialogClickListener(rewardListener, customDialog));
                no_thx_btn.setOnClickListener(new RewardDialogClickListener(cancelListener, customDialog));
            }
        }
        // Only the two remove-ads products refetch the list and hide the ad icon. Any other
        // outcome leaves the icon as toggleAdIcon set it.
        if (resultCode == RESULT_OK && requestCode == 4354) {
            toggleAdIcon(launchCount, sessionCount);

            if (prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                fetchBackgrounds();
                adsIcon.setVisibility(View.GONE);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 4355) {
            toggleAdIcon(launchCount, sessionCount);

            if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_watermarks")) {
                adsIcon.setVisibility(View.GONE);
            } else {
                adsIcon.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(1000).playOn(adsIcon);
            }

            // A new subscription reloads the list, hides both icons and centres the header, the
            // same layout onCreate sets for subscribers.
            if (prefs.isSubscribed()) {
                fetchBackgrounds();

                adsIcon.setVisibility(View.GONE);

                proIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setLayoutParams(params);
            }
        }
        // When isRewarded is true the image is already paid for by a reward: user mode returns it
        // with no interstitial, and crop mode leaves the flag set so the crop result skips the ad
        // too. Otherwise this repeats the processSelectedImages logic for an image that needs no
        // download.
        if (resultCode == RESULT_OK && requestCode == 1121 && data != null) {
            String bgImagePath = data.getStringExtra("bg_image");
            isRewarded = data.getBooleanExtra("isRewarded", false);
            if (isRewarded) {
                if (mode.equals("user")) {
                    isLocalImage = false;
                    selectedBgPath = AppUtils.toLocalPath(bgImagePath);
                    returnResult();
                } else {
                    startCrop(Uri.fromFile(new File(AppUtils.toLocalPath(bgImagePath))));
                }
            } else {
                if (mode.equals("user")) {
                    isLocalImage = false;
                    selectedBgPath = AppUtils.toLocalPath(bgImagePath);
                    if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                        returnResult();
                        return;
                    }
                    if (launchCount > 5 || sessionCount > 20) {
                        if (AdConfig.adType == 2) {
                            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                adMobInterstitial.show();
                            } else {
                                returnResult();
                            }
                        } else if (AdConfig.adType == 3) {
                            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                fbInterstitial.show();
                            } else {
                                returnResult();
                            }
                        } else {
                            returnResult();
                        }
                    } else {
                        returnResult();
                    }
                } else {
                    startCrop(Uri.fromFile(new File(AppUtils.toLocalPath(bgImagePath))));
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == 905) {
            // If the field was lost, it is rebuilt with the same fixed path, so the photo is still
            // found at .temp.jpg.
            if (tempImageFile == null) tempImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
            Uri finalUri = Uri.fromFile(tempImageFile);
            // User mode returns the raw file URI with local set to true and does not use
            // returnResult, so the value is not passed through AppUtils.toLocalPath.
            if (mode.equals("user")) {
                Intent data2 = new Intent();
                data2.putExtra("local", true);
                data2.putExtra("bg_image", finalUri.toString());
                setResult(RESULT_OK, data2);
                finish();
            } else {
                startCrop(finalUri);
            }
        }
        // Gallery picks follow the same two routes, using the content URI from the picker.
        if (resultCode == RESULT_OK && requestCode == 907 && data != null) {
            Uri imageUri = data.getData();
            if (mode.equals("user")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("local", true);
                returnIntent.putExtra("bg_image", imageUri.toString());
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                startCrop(imageUri);
            }
        }
        // Cancelling the crop screen clears both reward flags, so the next crop is not treated as
        // already paid for.
        if (resultCode == RESULT_CANCELED && requestCode == UCrop.REQUEST_CROP) {
            isRewarded = false;
            rewardEarned = false;
        }
        // The crop result takes one of three routes, checked in this order: an image flagged by
        // isRewarded, an image paid for by a watched video (rewardEarned), or the normal
        // interstitial threshold. Each reward flag is cleared after use, so it pays for one crop
        // only, and nothing proceeds while offline.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The key is uCrop's output URI extra. A null value leads to the generic error toast
            // further down.
            Uri imageUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");

            if (imageUri != null) {
                selectedBgPath = imageUri.toString();
                if (AdConfig.isNetworkAvailable(this)) {
                    if (isRewarded) {
                        if (mode.equals("user")) {
                            returnResult();
                        } else {
                            openPosterActivity();
                        }
                        isRewarded = false;
                    } else if (rewardEarned) {
                        if (mode.equals("user")) {
                            returnResult();
                        } else {
                            openPosterActivity();
                        }
                        rewardEarned = false;
                    } else {
                        // Ad-free users go straight to the editor.
                        if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                            openPosterActivity();
                            return;
                        }
                        if (launchCount > 5 || sessionCount > 20) {
                            if (AdConfig.adType == 2) {
                                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                    adMobInterstitial.show();
                                } else {
                                    openPosterActivity();
                                }
                            } else if (AdConfig.adType == 3) {
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                    fbInterstitial.show();
                                } else {
                                    openPosterActivity();
                                }
                            } else {
                                openPosterActivity();
                            }
                        } else {
                            openPosterActivity();
                        }
                    }
                } else {
                    Toast.makeText(SelectBgActivity.this, "Make sure you are connected to internet!!", 0).show();
                }
            } else {
                Toast.makeText(SelectBgActivity.this, "Something went wrong!!!", 0).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(SelectBgActivity.this, "Something went wrong!!!", 0).show();
        }
    }

    /**
     * Shows a non-cancellable progress dialog, replaces any earlier rewarded ad instance,
     * registers this activity as its listener and starts loading. The ad is shown in
     * onRewardedVideoAdLoaded, and the progress dialog closes when the ad loads, starts, fails or
     * closes. The offer dialog is closed last.
     */
    public void loadRewardedAd(MaterialDialog dialog) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AdConfig.rewardedAdUnitId, new AdRequest.Builder().build());

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates. The default behaviour finishes the activity, so the caller receives
        // RESULT_CANCELED unless a result was set earlier.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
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
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        dismissProgressDialog();

        if (rewardEarned) {
            processSelectedImages(selectedPaths);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        rewardEarned = false;

        dismissProgressDialog();

        Toast.makeText(SelectBgActivity.this, "Something went wrong!!!", 0).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        dismissProgressDialog();

        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoStarted() {
        dismissProgressDialog();
    }

    /**
     * Called from several reward callbacks. It does nothing when the dialog was never created or
     * is already closed.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the category panel and swaps the adapter's list. Category 0 reuses bgList itself, and
     * any other id copies the matching entries in their original order. Choosing the current
     * category does nothing. Because selectedCategoryId starts at 0, picking 0 first leaves the
     * list as it is.
     */
    public final void filterByCategory(int categoryId) {
        categoryLayout.setVisibility(View.GONE);
        if (AdConfig.isNetworkAvailable(this)) {
            if (selectedCategoryId == categoryId) {
                return;
            }
            ArrayList items = new ArrayList();
            if (categoryId == 0) {
                items = bgList;
            } else {
                for (int k = 0; k < bgList.size(); k++) {
                    if (categoryId == bgList.get(k).getCategory_id()) {
                        items.add(bgList.get(k));
                    }
                }
            }
            // Setting the adapter's field and calling notifyDataSetChanged redraws the grid with
            // the new list.
            backgroundAdapter.categories = items;
            backgroundAdapter.notifyDataSetChanged();
            selectedCategoryId = categoryId;
        } else {
            Toast.makeText(SelectBgActivity.this, "Make sure you are connected to internet!!", 0).show();
        }
    }

    /**
     * Sends local and bg_image back to the caller and finishes. The bg_image value is passed
     * through AppUtils.toLocalPath.
     */
    public final void returnResult() {
        Intent pickBgIntent = new Intent();
        pickBgIntent.putExtra("local", isLocalImage);
        pickBgIntent.putExtra("bg_image", AppUtils.toLocalPath(selectedBgPath));

        setResult(RESULT_OK, pickBgIntent);
        finish();
    }

    /**
     * Opens UCropActivity directly with the extras uCrop reads. The output always goes to
     * SampleCropImage.png in the cache directory, so each crop overwrites the one before it.
     */
    public final void startCrop(Uri sourceUri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));

        Intent intent = new Intent();

        Bundle sourceOptionsBundle = new Bundle();
        sourceOptionsBundle.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
        sourceOptionsBundle.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);

        Bundle optionsBundle = new Bundle();
        optionsBundle.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.white));
        optionsBundle.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.white));
        optionsBundle.putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", ContextCompat.getColor(this, R.color.colorback));


        AspectRatio[] ratiosArray = new AspectRatio[8];
        ratiosArray[0] = new AspectRatio("1:1", 1, 1);
        ratiosArray[1] = new AspectRatio("3:2", 3, 2);
        ratiosArray[2] = new AspectRatio("2:3", 2, 3);
        ratiosArray[3] = new AspectRatio("4:3", 4, 3);
        ratiosArray[4] = new AspectRatio("3:4", 3, 4);
        ratiosArray[5] = new AspectRatio("16:9", 16, 9);
        ratiosArray[6] = new AspectRatio("5:4", 5, 4);
        ratiosArray[7] = new AspectRatio("4:5", 4, 5);

        // The default is an index into the ratio list, so 1 selects 3:2.
        optionsBundle.putInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", 1);
        optionsBundle.putParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions", new ArrayList<>(Arrays.asList(ratiosArray)));

        // Both bundles are merged into one set of extras, because the crop activity reads the
        // input, output and options from the same intent.
        sourceOptionsBundle.putAll(optionsBundle);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(sourceOptionsBundle);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * Starts the editor with the cropped path and does not finish, so pressing back in the editor
     * returns here.
     */
    public final void openPosterActivity() {
        Intent posterIntent = new Intent(SelectBgActivity.this, PosterActivity.class);
        posterIntent.putExtra("bg_path", selectedBgPath);
        posterIntent.putExtra("loadUserFrame", true);
        posterIntent.putExtra("Temp_Type", "MY_TEMP");
        startActivity(posterIntent);
    }

    /**
     * Each call builds a new non-cancellable dialog with a transparent window and replaces the
     * field, so dismissLoadingDialog closes only the most recent one.
     */
    public final void showLoadingDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.lottie_anim_dialog, false);
        builder.backgroundColor(0);
        builder.widgetColor(0);
        loadingDialog = builder.build();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
}
