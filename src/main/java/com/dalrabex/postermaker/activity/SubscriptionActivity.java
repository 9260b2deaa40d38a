/*
 * Shows three in-app purchase offers, fills in their store prices, and starts purchases through an
 * anjlab BillingProcessor, with this activity as its billing callback handler. onCreate shows a
 * non-cancelable loading dialog and creates the processor. The dialog stays up until
 * onBillingInitialized fills the prices or onBillingError fires. A tap on an offer goes through
 * purchaseProduct, and the purchase screen's result is routed into the processor by
 * onActivityResult. A successful purchase lands in onProductPurchased, which records the product
 * id in AppPrefs and closes the activity with RESULT_OK once the user confirms.
 */
package com.dalrabex.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalrabex.postermaker.R;

import com.afollestad.materialdialogs.MaterialDialog;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.RewardDialogClickListener;
import app.callback.DialogShownListener;

import app.ads.AppUtils;

import java.util.Objects;

public class SubscriptionActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Shown in onCreate and closed only through dismissLoadingDialog, which the initialization and
     * error callbacks both call.
     */
    public MaterialDialog loadingDialog;
    public BillingProcessor billingProcessor;
    public TextView noAdsPriceText, comboPriceText, noWatermarkPriceText;
    public LinearLayout noAdsLayout, comboLayout, noWatermarkLayout;
    public RelativeLayout nativeBannerContainer;
    public AppPrefs appPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nativeBannerContainer = findViewById(R.id.native_banner_ad_container);
        noAdsLayout = findViewById(R.id.no_ads_ll);
        comboLayout = findViewById(R.id.combo_ll);
        noWatermarkLayout = findViewById(R.id.no_watermark_ll);

        noAdsPriceText = findViewById(R.id.tv_noAds_price);
        comboPriceText = findViewById(R.id.tv_combo_price);
        noWatermarkPriceText = findViewById(R.id.tv_noWatermark_price);
        appPrefs = new AppPrefs(this);

        MaterialDialog.Builder loadingBuilder = new MaterialDialog.Builder(this);
        loadingBuilder.customView(R.layout.lottie_anim_dialog, false);
        loadingBuilder.backgroundColor(0);
        loadingBuilder.widgetColor(0);
        loadingDialog = loadingBuilder.build();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Non-cancelable, so the offers stay covered until prices are loaded or billing reports an
        // error.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Passing this as the handler routes the initialization, purchase, error and history
        // callbacks to the methods below.
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        // The native ad is requested only when a connection is active at creation time and is not
        // retried later.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            AppUtils.loadNativeAd(nativeBannerContainer, this);
        }

        findViewById(R.id.ic_back).setOnClickListener(view -> onBackPressed());
        // The policy and terms links open the URL string from resources in an external viewer, or
        // show a toast when no network is available.
        findViewById(R.id.tv1).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(this)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.privacy_policy)));
                startActivity(intent);
            } else
                Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.tv3).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(this)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.terms_ofuse)));
                startActivity(i);
            } else {
                Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Each offer passes its own product id, and these must match the ids priced in
        // onBillingInitialized.
        noAdsLayout.setOnClickListener(view -> {
            purchaseProduct("pos_removeads");

        });
        comboLayout.setOnClickListener(view -> {
            purchaseProduct("pos_removeadsandwater");

        });
        noWatermarkLayout.setOnClickListener(view -> {
            purchaseProduct("pos_watermarks");

        });
    }

    /**
     * When the processor already reports productId as owned, that purchase is consumed instead of
     * opening the store purchase screen. No loading dialog is shown on either path.
     */
    public final void purchaseProduct(String productId) {
        // Products already in the purchase cache skip the purchase flow
        if (billingProcessor.isPurchased(productId))
            billingProcessor.consumePurchase(productId);
        else
            billingProcessor.purchase(this, productId, null);
    }

    /**
     * Every billing error is counted, not only cancellations, by adding one to the stored
     * paymentCancelTime value, so a stored 2 becomes 3. It also clears the loading dialog, so a
     * failed initialization does not leave the screen blocked.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        int cnt;
        cnt = appPrefs.getPaymentCancelTime();
        appPrefs.preferences.edit().putInt("paymentCancelTime", cnt + 1).apply();
        dismissLoadingDialog();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
        // The array order decides which price goes into which text view: index 0 is the no-ads
        // offer, 1 the combo and 2 the watermark offer.
        String[] productIds = {
                "pos_removeads",
                "pos_removeadsandwater",
                "pos_watermarks"};
        // An exception in any lookup stops the remaining price updates and leaves those texts as
        // the layout set them, but the catch still dismisses the loading dialog.
        try {
            String priceStr = billingProcessor.getPurchaseListingDetails(productIds[0]).priceText;
            noAdsPriceText.setText(priceStr);
            String comboPrice = billingProcessor.getPurchaseListingDetails(productIds[1]).priceText;
            comboPriceText.setText(comboPrice);
            String waterMarkPrice = billingProcessor.getPurchaseListingDetails(productIds[2]).priceText;
            noWatermarkPriceText.setText(waterMarkPrice);
            dismissLoadingDialog();

        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The most recent purchased product id overwrites any earlier one under the subtype key.
        appPrefs.preferences.edit().putString("subtype", productId).apply();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.purchase_dialog, false);
        builder.backgroundColor(0);
        builder.widgetColor(0);
        MaterialDialog dialog = builder.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.title);
        TextView tv_description = (TextView) dialog.findViewById(R.id.description);
        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        tv_title.setText("Success");
        tv_description.setText("Your product has been successfully purchased");

        // Runs from the OK button: it closes the success dialog if it is still visible, then
        // finishes with RESULT_OK.
        DialogShownListener listener = dialog1 -> {
            if (dialog1 != null) {
                if (dialog1.isShowing())
                    dialog1.dismiss();
            }
            setResult(RESULT_OK);
            SubscriptionActivity.this.finish();
        };
        btn_ok.setOnClickListener(new RewardDialogClickListener(listener, dialog));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor gets the purchase screen's result first, and only results it does not
        // claim reach the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out also reports RESULT_OK, so the caller receives the same result code whether
        // or not a purchase was made.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Closes only an existing, showing dialog, so calls after the first have no effect.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
