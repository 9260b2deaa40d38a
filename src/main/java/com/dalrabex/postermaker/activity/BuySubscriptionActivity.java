package com.dalrabex.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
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
import app.core.common.utils.AdConfig;
import app.core.common.utils.AppPrefs;
import app.core.common.utils.DismissListener;
import app.core.common.utils.OkListener;

import c.b.k.h_2;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalrabex.postermaker.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import d.b.a.g_2;
import d.d.c.a.a_2;
import d.e.a.a.a.b_2;
import d.e.a.a.a.c_2;
import d.e.a.a.a.d_2;

import f.a.a.e_2;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BuySubscriptionActivity extends h_2 implements c_2.c_3 {
    public ImageView backIcon;
    public c_2 billingProcessor;
    public LinearLayout weekLayout, yearLayout, monthLayout, lifetimeLayout, trialLayout;
    public AppPrefs preferenceManager;
    public String selectedProductId = null;
    public boolean isUpdatingSubscription = false;
    public g_2 loadingDialog;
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
        weekTrial.setPaintFlags(weekTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        yearTrial.setPaintFlags(yearTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        monthTrial.setPaintFlags(monthTrial.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        preferenceManager = new AppPrefs(this);

        backIcon.setOnClickListener(view -> onBackPressed());

        g_2.a_2 builder2 = new g_2.a_2(this);
        builder2.b(R.layout.lottie_anim_dialog, false);
        builder2.a(0);
        builder2.f0 = 0;
        loadingDialog = new g_2(builder2);
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        findViewById(R.id.tv1).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(BuySubscriptionActivity.this)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getString(R.string.privacy_policy)));
                startActivity(browserIntent);
            } else {
                e_2.a(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.tv3).setOnClickListener(view -> {
            if (AdConfig.isNetworkAvailable(BuySubscriptionActivity.this)) {
                Intent bIntent = new Intent(Intent.ACTION_VIEW);
                bIntent.setData(Uri.parse(getString(R.string.terms_ofuse)));
                startActivity(bIntent);
            } else {
                e_2.a(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
            }
        });

        billingProcessor = new c_2(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        weekLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_weekly"));
        yearLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_yearly"));
        monthLayout.setOnClickListener(view -> purchaseSubscription(selectedProductId, "pos_1month"));
        lifetimeLayout.setOnClickListener(view -> onLifetimeClick(view));
        cancelText.setOnClickListener(view -> onManageClick(view));
    }

    public final void purchaseSubscription(String previousSubscriptionId, String secondSubscriptionId) {
        if (previousSubscriptionId != null) {
            if (previousSubscriptionId.equals(secondSubscriptionId)) {
                isUpdatingSubscription = false;
                g_2.a_2 dialog = new g_2.a_2(BuySubscriptionActivity.this);
                dialog.b(R.layout.already_purchase_dialog, false);
                dialog.a(0);
                dialog.f0 = 0;
                final g_2 customDialog = a_2.F(dialog);
                TextView exitButton = customDialog.findViewById(R.id.btn_ok);

                exitButton.setOnClickListener(new DismissListener(customDialog));
            } else {
                boolean isUpdateSupported = true;
                isUpdatingSubscription = true;
                List<String> oldProductIds = null;
                if (!TextUtils.isEmpty(previousSubscriptionId)) {
                    oldProductIds = Collections.singletonList(previousSubscriptionId);
                }
                // Replacing a running subscription needs billing API 5 support for "subs"
                if (oldProductIds != null) {
                    if (!billingProcessor.i) {
                        try {
                            billingProcessor.i = billingProcessor.b.isBillingSupported(5, billingProcessor.c, "subs") == 0;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        isUpdateSupported = billingProcessor.i;
                    }
                    if (!isUpdateSupported) {
                        return;
                    }
                }
                billingProcessor.s(this, oldProductIds, secondSubscriptionId, "subs", null);
            }
        } else {
            isUpdatingSubscription = false;
            billingProcessor.s(this, null, secondSubscriptionId, "subs", null);
        }
    }

    public void onLifetimeClick(View view) {
        isUpdatingSubscription = false;
        b_2 billingCache = billingProcessor.e;
        billingCache.j();

        boolean isAlreadyLifetime = billingCache.b.containsKey("pos_offerlifetime");
        if (isAlreadyLifetime) {
            billingProcessor.h("pos_offerlifetime");
        } else {
            billingProcessor.s(this, null, "pos_offerlifetime", "inapp", null);
        }
    }

    // Billing is ready: show the current plan and load all prices
    @Override
    public void i() {
        boolean isLifeTimePurchased = preferenceManager.sharedPreferences.getBoolean("lifetime", false);
        if (isLifeTimePurchased) {
            dismissLoading();
            return;
        }
        if (billingProcessor.q()) {
            if (billingProcessor.p().size() == 0) {
                selectedProductId = null;
                trialLayout.setVisibility(View.VISIBLE);
                planLayout.setVisibility(View.GONE);
            }
            if (billingProcessor.p().size() >= 1) {
                selectedProductId = (String) billingProcessor.p().get(0);
                trialLayout.setVisibility(View.GONE);
                planLayout.setVisibility(View.VISIBLE);
                String date = billingProcessor.l(selectedProductId).b;
                planText.setText(date.substring(0, date.indexOf("(")));
            }
        }

        String[] skus = {"pos_weekly", "pos_1month", "pos_yearly", "pos_lifetime", "pos_offerlifetime","pos_weekly_old","pos_1month_old","pos_yearly_old"};
        int price = 0;
        int offerPrice = 0;
        int disc = 0;
        buyLayout.setVisibility(View.VISIBLE);
        try {
            SkuDetails skuDetails = billingProcessor.l(skus[0]);
            String priceFinal = skuDetails.q;
            String priceText = skuDetails.b;
            weekText.setText(priceText.substring(0, priceText.indexOf("(")));
            weekPrice.setText(priceFinal);
            skuDetails = billingProcessor.l(skus[5]);
            String offerPriceFinal = skuDetails.q;
            String trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            weekTrial.setText(trialText);
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            weekDiscount.setText(calculateDiscount(price, offerPrice));

            skuDetails = billingProcessor.l(skus[1]);
            priceFinal = skuDetails.q;
            priceText = skuDetails.b;
            monthText.setText(priceText.substring(0, priceText.indexOf("(")));
            monthPrice.setText(priceFinal);
            skuDetails = billingProcessor.l(skus[6]);
            offerPriceFinal = skuDetails.q;
            trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            monthTrial.setText(trialText);
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            monthDiscount.setText(calculateDiscount(price, offerPrice));

            skuDetails = billingProcessor.l(skus[2]);
            priceFinal = skuDetails.q;
            priceText = skuDetails.b;
            yearText.setText(priceText.substring(0, priceText.indexOf("(")));
            yearPrice.setText(priceFinal + "");

            skuDetails = billingProcessor.l(skus[7]);
            offerPriceFinal = skuDetails.q;
            trialText = offerPriceFinal + "/" + (priceText.substring(0, priceText.indexOf("(")));
            yearTrial.setText(trialText);
            if (offerPriceFinal.contains(",")) {
                offerPriceFinal = offerPriceFinal.replace(",", "");
            }
            price = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
            offerPrice = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3));
            yearDiscount.setText(calculateDiscount(price, offerPrice));




            skuDetails = billingProcessor.i(skus[3]);
            priceFinal = skuDetails.q;
            priceText = skuDetails.b;
            price = Integer.parseInt(priceFinal.substring(1, priceFinal.length() - 3).replaceAll(",", ""));
            lifetimeText.setText(priceText.substring(0, priceText.indexOf("Unlock")));

            b_2 billingCache = billingProcessor.e;
            billingCache.j();
            boolean isAlreadyLifetime = billingCache.b.containsKey("pos_offerlifetime");
            if(!isAlreadyLifetime){
                YoYo.with(Techniques.Tada)
                        .duration(1000L).repeat(1000)
                        .playOn(findViewById(R.id.tv_lifetime_disc));
            }

            lifetimeRealPrice.setText(priceFinal + "");
            lifetimeRealPrice.setPaintFlags(lifetimeRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            skuDetails = billingProcessor.i(skus[4]);
            offerPriceFinal = skuDetails.q;
            offerPrice = Integer.parseInt(offerPriceFinal.substring(1, offerPriceFinal.length() - 3));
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
    public void k(String productId, TransactionDetails details) {
        String message = "Your subscription has been started";
        if (isUpdatingSubscription) {
            message = "Your subscription has been updated";
        }

        TransactionDetails transactionDetails = billingProcessor.j(productId,billingProcessor.f);
        if (transactionDetails != null) {
            Log.d("setsetestet", "onProductPurchased: " + transactionDetails.e.c.e.compareTo(d_2.PurchasedSuccessfully));
        } else {
            Log.d("setsetestet", "null: null");
        }

        if (productId.equals("pos_offerlifetime")) {
            preferenceManager.sharedPreferences.edit().putBoolean("lifetime", true).apply();
        }

        preferenceManager.setPurchased(true);

        DialogShownListener dialogShownListener = dialog -> {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            setResult(RESULT_OK);
            finish();
        };

        g_2.a_2 dialog = new g_2.a_2(BuySubscriptionActivity.this);
        dialog.b(R.layout.purchase_dialog, false);
        dialog.a(0);
        dialog.f0 = 0;
        final g_2 customDialog = a_2.F(dialog);
        TextView titleText = customDialog.findViewById(R.id.title);
        TextView descriptionText = customDialog.findViewById(R.id.description);
        TextView exitButton = customDialog.findViewById(R.id.btn_ok);
        titleText.setText("Success");
        descriptionText.setText(message);

        // Set up the buttons
        exitButton.setOnClickListener(new OkListener(dialogShownListener,customDialog));

        selectedProductId = productId;
    }

    // Billing failed: count the cancellation and hide the loading dialog
    @Override
    public void h(int i, Throwable throwable) {
        int cancelTimes = preferenceManager.getPaymentCancelTime();
        preferenceManager.sharedPreferences.edit().putInt("paymentCancelTime", cancelTimes + 1).apply();
        dismissLoading();
    }

    // Restored purchase history needs no handling here
    @Override
    public void c() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.n(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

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

    public final String calculateDiscount(int price,int offerPrice){
        float discountPrice = ((float) price - (float) offerPrice) / (float) price * 100.0f;
        return ((int) discountPrice)+"% OFF";
    }
}
