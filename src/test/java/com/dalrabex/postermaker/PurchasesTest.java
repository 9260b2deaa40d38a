/*
 * Tests the subscription plans screen and the one-time products screen against the bound billing
 * service. bindBilling routes AsyncTask work to a paused executor, so the library's owned-purchase
 * load runs only when settle() drains it and then idles the main looper. Tests that skip settle()
 * see the screen before billing reports back. Purchase attempts show up as the last request the
 * billing library stores in default shared preferences and as AppPrefs' payment-cancel count,
 * which rises by one for each failed attempt in these tests.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalrabex.postermaker.activity.BuySubscriptionActivity;
import com.dalrabex.postermaker.activity.SubscriptionActivity;

import lib.poster.app.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    // anjlab loads the owned purchases in an AsyncTask: held here until the test runs it
    private final PausedExecutorService background = new PausedExecutorService();
    private Context app;

    @Before
    public void bindBilling() {
        app = RuntimeEnvironment.getApplication();
        Billing.bind();
        // The executor override must come before any activity is opened, or the purchase load
        // would run on a real thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopBackground() {
        // shutdownNow drops the tasks still held, so none carry over into the next test.
        background.shutdownNow();
    }

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private void settle() {
        // The background task runs first because its results are posted to the main looper, which
        // the idle then drains.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int cancels() {
        return new AppPrefs(app).getPaymentCancelTime();
    }

    private String lastPurchaseRequest() {
        // The key is prefixed with the package name, and the value is "" when no purchase was
        // requested.
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getPackageName() + "_preferences.purchase.last.v2_6", "");
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plansScreenInitializesBillingAndShowsWhatIsListed() {
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        // Until settle(), the loading dialog shows and the purchase layout is hidden.
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals(View.GONE, activity.buyLayout.getVisibility());

        settle();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, activity.buyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.trialLayout.getVisibility());
        assertEquals(View.GONE, activity.planLayout.getVisibility());
        assertNull(activity.selectedProductId);
        // from stubs/billing/products.tsv: titles cut at "(" (lifetime at "Unlock"), whole units of the prices
        assertEquals("Weekly Pro ", text(activity, R.id.tv_1week));
        assertEquals("$29.99", text(activity, R.id.tv_1year_price));
        assertEquals("$3.99/Weekly Pro ", text(activity, R.id.tv_1week_trial));
        assertEquals("66% OFF", text(activity, R.id.tv_1week_disc));
        assertEquals("Lifetime Pro ", text(activity, R.id.tv_lifetime));
        assertEquals("$49.99", text(activity, R.id.tv_lifetime_realPrice));
        assertEquals("$24.99", text(activity, R.id.tv_lifetime_price));
        assertEquals("52% Discount", text(activity, R.id.tv_lifetime_disc));
        assertEquals(0, cancels());
    }

    @Test
    public void planAndLifetimeTapsEndInBillingError() {
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        tap(activity, R.id.week_ll);
        // Even without settle(), a plan tap sends "subs:pos_weekly", counts one cancel and closes
        // the loading dialog. The lifetime tap then sends an "inapp" request and counts a second
        // cancel.
        assertTrue(lastPurchaseRequest().startsWith("subs:pos_weekly"));
        assertEquals(1, cancels());
        assertFalse(activity.loadingDialog.isShowing());

        tap(activity, R.id.lifetime_ly);
        assertTrue(lastPurchaseRequest().startsWith("inapp:pos_offerlifetime:"));
        assertEquals(2, cancels());
    }

    @Test
    public void linksOpenTheBrowserAndBackReturnsOk() {
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        settle();
        tap(activity, R.id.tv1);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy), privacy.getDataString());
        tap(activity, R.id.tv3);
        assertEquals(activity.getString(R.string.terms_ofuse), shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.tv_cancel);
        // sku=null shows that no current subscription was set; the first test asserts
        // selectedProductId is null after loading.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/account/subscriptions?sku=null&package="));

        // With no active network, the link opens nothing and a toast is shown instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, R.id.tv1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Make sure you are connected to internet!!", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.ic_back);
        // Back finishes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void oneTimeProductsScreenWorksTheSameWay() {
        SubscriptionActivity activity = open(SubscriptionActivity.class);
        assertTrue(activity.loadingDialog.isShowing());
        // The banner container is hidden on this screen.
        assertEquals(View.GONE, activity.nativeBannerContainer.getVisibility());
        settle();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("$4.99", text(activity, R.id.tv_combo_price));

        tap(activity, R.id.no_watermark_ll);
        // The watermark tap sends an "inapp" request for pos_watermarks and counts one cancel.
        assertTrue(lastPurchaseRequest().startsWith("inapp:pos_watermarks:"));
        assertEquals(1, cancels());

        tap(activity, R.id.tv3);
        assertEquals(activity.getString(R.string.terms_ofuse), shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.ic_back);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void discountIsTheWholePercentOffTheOldPrice() {
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        // (400 − 300)/400 = 25%. For the second case, (300 − 200)/300 = 33.3%, which becomes 33,
        // so the fraction is dropped.
        assertEquals("25% OFF", activity.calculateDiscount(400, 300));
        assertEquals("33% OFF", activity.calculateDiscount(300, 200));
    }

    @Test
    public void storedLifetimeSkipsThePlans() {
        // A stored lifetime flag keeps the purchase layout hidden even after billing has loaded.
        new AppPrefs(app).preferences.edit().putBoolean("lifetime", true).apply();
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        settle();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(View.GONE, activity.buyLayout.getVisibility());
    }

    @Test
    public void currentPlanTapShowsAlreadyPurchasedAndAnotherPlanIsAnUpdate() {
        BuySubscriptionActivity activity = open(BuySubscriptionActivity.class);
        settle();
        // Setting selectedProductId by hand makes the weekly plan look owned. Tapping it shows the
        // "already purchased" dialog and adds no cancel.
        activity.selectedProductId = "pos_weekly";
        tap(activity, R.id.week_ll);
        assertEquals(0, cancels());
        Dialog already = ShadowDialog.getLatestDialog();
        tap(already, R.id.btn_ok);
        assertFalse(already.isShowing());

        tap(activity, R.id.month_ll);
        // Tapping a different plan marks the purchase as an update and sends "subs:pos_1month".
        assertTrue(activity.isUpdatingSubscription);
        assertTrue(lastPurchaseRequest().startsWith("subs:pos_1month"));
        assertEquals(1, cancels());
    }
}
