// Stand-in for Google Play's in-app billing service (the one the anjlab BillingProcessor binds to
// with com.android.vending.billing.InAppBillingService.BIND); the Play Store can't be had here.
// It lists the app's products as the store does, paid or not: the details of each asked product id
// that stubs/billing/products.tsv names with the asked type (a line a product: id, type, store
// title, price text, tab-separated). It answers "unpaid": billing supported, nothing owned, every
// buy request cancelled, nothing to consume. Under Robolectric the host binds it (see README).
package billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PlayBillingService extends Service {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Always 0, whatever the API version or type, where the Play Store answers 3
                // (billing unavailable) for a version or type it does not support.
                return RESULT_OK;
            }

            @Override
            public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
                return RESULT_OK;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = answer(RESULT_OK);
                answer.putStringArrayList("DETAILS_LIST", listed(type, skusBundle.getStringArrayList("ITEM_ID_LIST")));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                return owned();
            }

            @Override
            public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
                return owned();
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // Always cancelled with no BUY_INTENT, where the Play Store answers 0 with a
                // BUY_INTENT PendingIntent that opens its purchase screen.
                return answer(RESULT_USER_CANCELED);
            }

            @Override
            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
                return answer(RESULT_USER_CANCELED);
            }

            @Override
            public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
                return answer(RESULT_USER_CANCELED);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return RESULT_ITEM_NOT_OWNED;
            }

            @Override
            public int stub(int apiVersion, String packageName, String type) {
                return RESULT_OK;
            }
        };
    }

    static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    // The store's JSON details of each asked id that the data file lists with this type
    static ArrayList<String> listed(String type, List<String> ids) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/billing/products.tsv"), StandardCharsets.UTF_8)) {
                String[] product = line.split("\t");
                if (product.length == 4 && product[1].equals(type) && ids.contains(product[0])) {
                    // Only these four fields, where the Play Store's details also carry
                    // description, price_amount_micros and price_currency_code.
                    details.add(new JSONObject().put("productId", product[0]).put("type", product[1])
                            .put("title", product[2]).put("price", product[3]).toString());
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/billing/products.tsv", e);
        }
        return details;
    }

    // Nothing owned: empty item, purchase data and signature lists
    static Bundle owned() {
        Bundle bundle = answer(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }
}
