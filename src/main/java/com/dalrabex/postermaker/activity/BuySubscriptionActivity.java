/*
 * Shows the paid plans, loads their store prices, and runs purchases and plan changes through one
 * BillingProcessor, with this activity as its callback handler. onCreate shows a blocking loading
 * dialog and creates the processor. onBillingInitialized then finds the current subscription,
 * fills the week, month, year and lifetime rows from listing details, and dismisses the dialog;
 * onBillingError also dismisses it. Plan clicks go to purchaseSubscription or onLifetimeClick, and
 * their flow results come back through onActivityResult into the processor and then to
 * onProductPurchased. selectedProductId decides between a new subscription, a plan change or the
 * already-bought dialog, and isUpdatingSubscription decides the success message.
 */
package com.dalrabex.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.DialogShownListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.DismissClickListener;
import lib.poster.app.utils.RewardDialogClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalrabex.postermaker.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The activity is the IBillingHandler given to the BillingProcessor in onCreate, so the processor
 * reports initialization, purchases and errors through the on... methods below.
 */
public class BuySubscriptionActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    public ImageView backIcon;
    public BillingProcessor billingProcessor;
    public LinearLayout weekLayout, yearLayout, monthLayout, lifetimeLayout, trialLayout;
    public AppPrefs preferenceManager;
    /**
     * Product id of the owned subscription, where null means none is owned. It is set from the
     * first owned subscription in onBillingInitialized and to the bought product in
     * onProductPurchased. The plan clicks and onManageClick read it.
     */
    public String selectedProductId = null;
    /**
     * Set just before a purchase flow starts and read in onProductPurchased to choose between the
     * "started" and "updated" messages. It stays true if purchaseSubscription returns early
     * because updates are unsupported.
     */
    public boolean isUpdatingSubscription = false;
    public MaterialDialog loadingDialog;
    public RelativeLayout planLayout, buyLayout;
    public TextView weekText, yearText, monthText, lifetimeText, planText, cancelText, warningText, tempText;
    public TextView weekPrice, yearPrice, monthPrice, lifetimePrice, lifetimeRealPrice,weekTrial,yearTrial,monthTrial;
    public TextView weekDiscount, yearDiscount, monthDiscount, lifetimeDiscount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_subcription);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backIcon = findViewById(R.id.ic_back);
        weekLayout = findViewById(R.id.week_ll);
        yearLayout = findViewById(R.id.year_ll);
        monthLayout = findViewById(R.id.month_ll);
        lifetimeLayout = findViewById(R.id.lifetime_ly);
        trialLayout = findViewById(R.id.trial_ly);
        planLayout = findViewById(R.id.plan_ly);
        buyLayout = findViewById(R.id.buy_ly);
        weekText = findViewById(R.id.tv_1week);
        yearText = findViewById(R.id.tv_1year);
        monthText = findViewById(R.id.tv_1month);
        lifetimeText = findViewById(R.id.tv_lifetime);
        planText = findViewById(R.id.tv_plan);
        cancelText = findViewById(R.id.tv_cancel);
        warningText = findViewById(R.id.tv_warning);
        tempText = findViewById(R.id.tv_temp);
        weekPrice = findViewById(R.id.tv_1week_price);
        yearPrice = findViewById(R.id.tv_1year_price);
        monthPrice = findViewById(R.id.tv_1month_price);
        lifetimePrice = findViewById(R.id.tv_lifetime_price);
        lifetimeRealPrice = findViewById(R.id.tv_lifetime_realPrice);
        weekTrial = findViewById(R.id.tv_1week_trial);
        yearTrial = findViewById(R.id.tv_1year_trial);
        monthTrial = findViewById(R.id.tv_1month_trial);
        weekDiscount = findViewById(R.id.tv_1week_disc);
        yearDiscount = findViewById(R.id.tv_1year_disc);
        monthDiscount = findViewById(R.id.tv_1month_disc);
        lifetimeDiscount = findViewById(R.id.tv_lifetime_disc);
        warningText.setPaintFlags(warningText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        planText.setPaintFlags(planText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelText.setPaintFlags(cancelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tempText.setPaintFlags(tempText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The trial views later hold the old price per plan, so they are drawn struck through.
        weekTrial.setPaintFlags(weekTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        yearTrial.setPaintFlags(yearTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        monthTrial.setPaintFlags(monthTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        preferenceManager = new AppPrefs(this);

        backIcon.setOnClickListener(view -> onBackPressed());

        // Transparent loading dialog that stays up until billing answers. It cannot be cancelled,
        // so only dismissLoading removes it, called from onBillingInitialized and onBillingError.
        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(this);
        builder2.customView(R.layout.lottie_anim_dialog, false);
        builder2.backgroundColor(0);
        builder2.widgetColor(0);
        loadingDialog = builder2.build();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Both links check connectivity first and only then open the URL from string resources in
        // a browser; offline they only show a toast.
        findViewById(R.id.tv1).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(BuySubscriptionActivity.this)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getString(R.string.privacy_policy)));
                startActivity(browserIntent);
            } else {
                Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.tv3).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(BuySubscriptionActivity.this)) {
                Intent bIntent = new Intent(Intent.ACTION_VIEW);
                bIntent.setData(Uri.parse(getString(R.string.terms_ofuse)));
                startActivity(bIntent);
            } else {
                Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Its result arrives later through onBillingInitialized or onBillingError, which is why
        // the loading dialog is already showing by this point.
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        // The lambdas read selectedProductId when the row is clicked, not when they are
        // registered, so they see the value set later by the billing callbacks.
        weekLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_weekly"));
        yearLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_yearly"));
        monthLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_1month"));
        lifetimeLayout.setOnClickListener(view -> onLifetimeClick(view));
        cancelText.setOnClickListener(view -> onManageClick(view));
    }

    /**
     * Chooses the flow from the currently owned id. Null starts a fresh subscribe, an equal id
     * only shows the already-purchased dialog, and any other id replaces the old plan. Example:
     * owning pos_weekly and tapping the year row calls updateSubscription with [pos_weekly] and
     * pos_yearly.
     */
    public final void purchaseSubscription(String previousSubscriptionId, String secondSubscriptionId) {
        if (previousSubscriptionId != null) {
            if (previousSubscriptionId.equals(secondSubscriptionId)) {
                isUpdatingSubscription = false;
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(BuySubscriptionActivity.this);
                dialog.customView(R.layout.already_purchase_dialog, false);
                dialog.backgroundColor(0);
                dialog.widgetColor(0);
                final MaterialDialog customDialog = dialog.show();
                TextView exitButton = (TextView) customDialog.findViewById(R.id.btn_ok);

                exitButton.setOnClickListener(new DismissClickListener(customDialog));
            } else {
                boolean isUpdateSupported = true;
                isUpdatingSubscription = true;
                List<String> oldProductIds = null;
                // An empty but non-null id leaves oldProductIds null, so updateSubscription is
                // then called with no list of plans to replace and skips the support check.
                if (!TextUtils.isEmpty(previousSubscriptionId)) {
                    oldProductIds = Collections.singletonList(previousSubscriptionId);
                }
                // Replacing a running subscription needs billing API 5 support for "subs"
                if (oldProductIds != null) {
                    isUpdateSupported = billingProcessor.isSubscriptionUpdateSupported();
                    // When updates are unsupported, the method returns without any message to the
                    // user.
                    if (!isUpdateSupported) {
                        return;
                    }
                }
                billingProcessor.updateSubscription(this, oldProductIds, secondSubscriptionId, null);
            }
        } else {
            isUpdatingSubscription = false;
            billingProcessor.subscribe(this, secondSubscriptionId, null);
        }
    }

    /**
     * Lifetime is a one-time product. If pos_offerlifetime is already owned it is consumed,
     * otherwise its purchase flow starts. Clearing isUpdatingSubscription makes the success dialog
     * say "started".
     */
    public void onLifetimeClick(View view) {
        isUpdatingSubscription = false;
        boolean isAlreadyLifetime = billingProcessor.isPurchased("pos_offerlifetime");
        if (isAlreadyLifetime) {
            billingProcessor.consumePurchase("pos_offerlifetime");
        } else {
            billingProcessor.purchase(this, "pos_offerlifetime", null);
        }
    }

    // Billing is ready: show the current plan and load all prices
    @Override
    public void onBillingInitialized() {
        // A stored lifetime flag skips all price loading: only the loading dialog is closed, and
        // buyLayout is never made visible here.
        boolean isLifeTimePurchased = preferenceManager.preferences.getBoolean("lifetime", false);
        if (isLifeTimePurchased) {
            dismissLoading();
            return;
        }
        // Owned subscriptions are refreshed only when the load succeeds. Otherwise the trial and
        // plan views keep their layout state, and pricing still loads below.
        if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
            if (billingProcessor.listOwnedSubscriptions().size() == 0) {
                selectedProductId = null;
                trialLayout.setVisibility(View.VISIBLE);
                planLayout.setVisibility(View.GONE);
            }
            if (billingProcessor.listOwnedSubscriptions().size() >= 1) {
                // Only the first owned subscription is shown. Its store title is cut before the
                // first "(", so a title like "Monthly (App)" shows as "Monthly ".
                selectedProductId = (String) billingProcessor.listOwnedSubscriptions().get(0);
                trialLayout.setVisibility(View.GONE);
                planLayout.setVisibility(View.VISIBLE);
                String date = billingProcessor.getSubscriptionListingDetails(selectedProductId).title;
                planText.setText(date.substring(0, date.indexOf("(")));
            }
        }

        // Indexes pair each current plan with its "_old" price: 0 with 5 for weekly, 1 with 6 for
        // monthly, and 2 with 7 for yearly. Indexes 3 and 4 are the full and offer lifetime
        // products, which are read as one-time purchase listings, not subscriptions.
        String[] skus = {"pos_weekly", "pos_1month", "pos_yearly", "pos_lifetime", "pos_offerlifetime","pos_weekly_old","pos_1month_old","pos_yearly_old"};
        int price = 0;
        int offerPrice = 0;
        int disc = 0;
        // Made visible before any parsing, so the rows stay on screen even if a step below fails
        // partway.
        buyLayout.setVisibility(View.VISIBLE);
        // Every row is read inside one try. The first lookup or parse that throws jumps to the
        // catch, later rows keep their layout text, and the loading dialog is still dismissed.
        try {
            SkuDetails skuDetails = billingProcessor.getSubscriptionListingDetails(skus[0]);
            String priceFinal = skuDetails.priceText;
            String priceText = skuDetails.title;
            weekText.setText(priceText.substring(0, priceText.indexOf("(")));
            weekPrice.setText(priceFinal);
            skuDetails = billingProcessor.getSubscriptionListingDetails(skus[5]);
            String offerPriceFinal = skuDetails.priceText;
            // The struck-through text is the old price over the plan name, e.g. "$9.99/Weekly ".
            String trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            weekTrial.setText(trialText);
            // Grouping commas are removed from the old price before parsing, so "$1,299.00"
            // becomes "$1299.00"; only the old price gets this step.
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            // Whole units come from dropping the first character and the last three, which fits a
            // one-character currency prefix and two decimals: "$9.99" gives 9 and "$4.99" gives 4.
            // Here price holds the old amount and offerPrice the current one, so
            // calculateDiscount(9, 4) shows "55% OFF". Any leftover non-digit makes parseInt throw
            // into the catch.
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            weekDiscount.setText(calculateDiscount(price, offerPrice));

            // The monthly pair (skus 1 and 6) follows the same steps as the weekly one, and the
            // yearly pair (skus 2 and 7) follows below.
            skuDetails = billingProcessor.getSubscriptionListingDetails(skus[1]);
            priceFinal = skuDetails.priceText;
            priceText = skuDetails.title;
            monthText.setText(priceText.substring(0, priceText.indexOf("(")));
            monthPrice.setText(priceFinal);
            skuDetails = billingProcessor.getSubscriptionListingDetails(skus[6]);
            offerPriceFinal = skuDetails.priceText;
            trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            monthTrial.setText(trialText);
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            monthDiscount.setText(calculateDiscount(price, offerPrice));

            skuDetails = billingProcessor.getSubscriptionListingDetails(skus[2]);
            priceFinal = skuDetails.priceText;
            priceText = skuDetails.title;
            yearText.setText(priceText.substring(0, priceText.indexOf("(")));
            yearPrice.setText(priceFinal + "");

            skuDetails = billingProcessor.getSubscriptionListingDetails(skus[7]);
            offerPriceFinal = skuDetails.priceText;
            trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            yearTrial.setText(trialText);
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            yearDiscount.setText(calculateDiscount(price, offerPrice));




            // Lifetime prices come from one-time purchase listings. Commas are stripped after
            // cutting here, so "$1,999.00" becomes "1,999" and then 1999. The title is cut before
            // "Unlock" instead of "(".
            skuDetails = billingProcessor.getPurchaseListingDetails(skus[3]);
            priceFinal = skuDetails.priceText;
            priceText = skuDetails.title;
            price = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3).replaceAll(",", ""));
            lifetimeText.setText(priceText.substring(0, priceText.indexOf("Unlock")));

            // The discount badge gets a long-repeating Tada animation only while the offer
            // lifetime product is not owned.
            boolean isAlreadyLifetime = billingProcessor.isPurchased("pos_offerlifetime");
            if(!isAlreadyLifetime){
                YoYo.with(Techniques.Tada)
                        .duration(1000L).repeat(1000)
                        .playOn(findViewById(R.id.tv_lifetime_disc));
            }

            lifetimeRealPrice.setText(priceFinal + "");
            lifetimeRealPrice.setPaintFlags(lifetimeRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            skuDetails = billingProcessor.getPurchaseListingDetails(skus[4]);
            offerPriceFinal = skuDetails.priceText;
            // The offer price is cut the same way but without comma removal.
            offerPrice = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            // Computes the integer percentage of the full price that the offer costs, then shows
            // its complement. A full price of 20 and an offer of 5 give disc 25 and "75%
            // Discount". A full price of 0 throws ArithmeticException, which the catch handles.
            disc = (offerPrice * 100) / price;
            lifetimeDiscount.setText((100-disc)+ "% Discount");
            lifetimePrice.setText(offerPriceFinal + "");
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    // A product was bought: store the state and show the success dialog
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // isUpdatingSubscription, set when the flow began, picks which message the dialog shows.
        String message = "Your subscription has been started";
        if (isUpdatingSubscription) {
            message = "Your subscription has been updated";
        }

        // Only logs the stored transaction state: compareTo gives 0 when it equals
        // PurchasedSuccessfully. Nothing below depends on it.
        TransactionDetails transactionDetails = billingProcessor.getSubscriptionTransactionDetails(productId);
        if (transactionDetails != null) {
            Log.d("setsetestet", "onProductPurchased: " + transactionDetails.purchaseInfo.purchaseData.purchaseState.compareTo(PurchaseState.PurchasedSuccessfully));
        } else {
            Log.d("setsetestet", "null: null");
        }

        // Only the offer lifetime product sets the "lifetime" flag, which onBillingInitialized
        // reads to skip price loading on later visits.
        if (productId.equals("pos_offerlifetime")) {
            preferenceManager.preferences.edit().putBoolean("lifetime", true).apply();
        }

        // Any purchased product, subscription or lifetime, marks the user as subscribed.
        preferenceManager.setSubscribed(true);

        // Handed to the OK button's listener below. When invoked, it closes the dialog if it is
        // still showing, returns RESULT_OK and finishes the activity.
        DialogShownListener dialogShownListener = dialog -> {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            setResult(RESULT_OK);
            finish();
        };

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(BuySubscriptionActivity.this);
        dialog.customView(R.layout.purchase_dialog, false);
        dialog.backgroundColor(0);
        dialog.widgetColor(0);
        final MaterialDialog customDialog = dialog.show();
        TextView titleText = (TextView) customDialog.findViewById(R.id.title);
        TextView descriptionText = (TextView) customDialog.findViewById(R.id.description);
        TextView exitButton = (TextView) customDialog.findViewById(R.id.btn_ok);
        titleText.setText("Success");
        descriptionText.setText(message);

        // Set up the buttons
        exitButton.setOnClickListener(new RewardDialogClickListener(dialogShownListener,customDialog));

        // Recorded so that a later tap on the same row shows the already-purchased dialog instead
        // of starting another purchase.
        selectedProductId = productId;
    }

    // Billing failed: count the cancellation and hide the loading dialog
    @Override
    public void onBillingError(int i, Throwable throwable) {
        // Every billing error, whatever its code, adds one to the stored "paymentCancelTime"
        // count, starting from getPaymentCancelTime().
        int cancelTimes = preferenceManager.getPaymentCancelTime();
        preferenceManager.preferences.edit().putInt("paymentCancelTime", cancelTimes + 1).apply();
        dismissLoading();
    }

    // Restored purchase history needs no handling here
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flow results go to the processor first, which reports them through
        // onProductPurchased or onBillingError. Only results it does not claim reach the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, whether or not anything was bought.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The null and isShowing guard lets several billing callbacks call this without effect once
     * the dialog is gone.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the store's subscription management page for selectedProductId. If no app can handle
     * the intent, the exception is only logged.
     */
    public void onManageClick(View view) {
        String url = "https://play.google.com/store/account/subscriptions?sku=" + selectedProductId + "&package=com.dalrabex.postermaker";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the percentage saved from price to offerPrice, truncated toward zero. 10 and 4 give
     * 60.0 and "60% OFF"; 9 and 4 give 55.55 and "55% OFF". Float division means a price of 0 does
     * not throw; 0 and 0 give NaN, which casts to 0.
     */
    public final String calculateDiscount(int price,int offerPrice){
        float discountPrice = ((float) price - (float) offerPrice) / (float) price * 100.0f;
        return ((int) discountPrice)+"% OFF";
    }
}
