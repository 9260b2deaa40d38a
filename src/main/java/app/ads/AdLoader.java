/*
 * Fetches ad-unit identifiers and ad on/off flags from a server and copies them into static
 * AdConfig fields. requestAdUnits posts to a URL built from stored preference strings. Its success
 * handler parses the "ad_units" array, copies the first unit's IDs into AdConfig, then calls
 * requestAdStatus. That response fills the shared statuses list and sets AdConfig.adStatus and
 * fbNativeAdStatus from fixed positions, so flags are fetched only after at least one unit is
 * parsed. Being offline, or a failed request, shows a dialog that only its OK button closes.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.dalrabex.postermaker.R;

import core.network.request.VolleyHelper;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.DialogDismissListener;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    /**
     * Filled by parseAdStatus in the order the server sends; entries are later read by position,
     * so that order carries meaning.
     */
    public static ArrayList<AdStatus> statuses = new ArrayList<>();
    /**
     * Cleared and refilled on each parseAdUnits call; only element 0 is copied into AdConfig.
     */
    public static ArrayList<AdUnit> adUnits = new ArrayList<>();

    /**
     * Builds AdUnit objects from the response and, when any exist, publishes the first one's IDs
     * and chains the status request; any JSON error ends the method early without touching
     * AdConfig.
     */
    public static void parseAdUnits(Activity activity, AppPrefs prefs, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonarray = jsonObject.getJSONArray("ad_units");
            // Clearing happens only after the "ad_units" array was found, so a response lacking
            // that key leaves the previous units in place.
            adUnits.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                // Every key is read with getString, so one missing key throws; units parsed before
                // that element stay in adUnits, but AdConfig is not updated and no status request
                // is sent.
                String application_type = jsonobject.getString("application_type");
                String fbNativeUnitID = jsonobject.getString("fbNativeUnitID");
                String account_id = jsonobject.getString("account_id");
                String AdmobAppID = jsonobject.getString("AdmobAppID");
                String BannerAdunitID = jsonobject.getString("BannerAdunitID");
                String StartappID = jsonobject.getString("StartappID");
                String fbInterstitalAdunitID = jsonobject.getString("fbInterstitalAdunitID");
                String fbAppID = jsonobject.getString("fbAppID");
                String fbBannerAdunitID = jsonobject.getString("fbBannerAdunitID");
                String NativeUnitID = jsonobject.getString("NativeUnitID");
                String app_category_id = jsonobject.getString("app_category_id");
                String fbRewardVideoUnitID = jsonobject.getString("fbRewardVideoUnitID");
                String updated = jsonobject.getString("updated");
                String created = jsonobject.getString("created");
                String RewardVideoUnitID = jsonobject.getString("RewardVideoUnitID");
                String user_id = jsonobject.getString("user_id");
                String application_id = jsonobject.getString("application_id");
                String InterstitalAdunitID = jsonobject.getString("InterstitalAdunitID");
                String ad_unit_id = jsonobject.getString("ad_unit_id");
                adUnits.add(new AdUnit(application_type, fbNativeUnitID, account_id, AdmobAppID, BannerAdunitID, StartappID,
                        fbInterstitalAdunitID, fbAppID, fbBannerAdunitID, NativeUnitID, app_category_id, fbRewardVideoUnitID,
                        updated, created, RewardVideoUnitID, user_id, application_id, InterstitalAdunitID, ad_unit_id));
            }
            // An empty array skips both the AdConfig update and the status request.
            if (adUnits.size() != 0) {
                AdConfig.startAppId = adUnits.get(0).startAppId;
                AdConfig.bannerAdUnitId = adUnits.get(0).bannerAdUnitId;
                AdConfig.interstitialAdUnitId = adUnits.get(0).interstitialAdUnitId;
                AdConfig.rewardedAdUnitId = adUnits.get(0).rewardVideoUnitId;
                AdConfig.nativeUnitId = adUnits.get(0).nativeUnitId;
                AdConfig.fbNativeUnitId = adUnits.get(0).fbNativeUnitId;
                AdConfig.fbInterstitialAdUnitId = adUnits.get(0).fbInterstitialAdUnitId;
                AdConfig.fbBannerAdUnitId = adUnits.get(0).fbBannerAdUnitId;

                // The status request has not run yet for this response, so this logs whatever
                // fbNativeAdStatus held before.
                Log.e("fbnativeAdStatus1", "==" + AdConfig.fbNativeAdStatus);
                Log.e("adIdsArrayList", "==" + AdConfig.fbNativeUnitId);
                // Chaining here means status flags are requested only after unit IDs are already
                // in AdConfig.
                requestAdStatus(activity, prefs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks connectivity first; offline, no request is queued and only the error dialog appears.
     */
    public static void requestAdUnits(Activity activity, String appKey, AppPrefs prefs) {

        if (AdConfig.isNetworkAvailable(activity)) {

            SharedPreferences sharedPreferences;
            String param1;
            String param2;
            String param3;

            sharedPreferences = prefs.preferences;
            param1 = sharedPreferences.getString("url", "");
            param2 = sharedPreferences.getString("url2", "");
            param3 = sharedPreferences.getString("a4", "");

            // The three stored pieces are joined with no separator, so any slashes must already be
            // part of them; the last piece comes from key "a4", while requestAdStatus uses "a1".
            String url = param1 + "" + param2 + "" + param3;

            Request<String> apiRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        parseAdUnits(activity, prefs, response);
                    }, error -> {
                showErrorDialog(activity, error);
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();


                    // The name of the posted field is itself read from preferences, with appKey as
                    // its value; Volley calls getParams when sending, so the lookup happens then,
                    // not when the request is built.
                    String p2 = prefs.preferences.getString("p2", "");
                    params.put(p2, appKey);
                    return params;
                }
            };
            // Timeout 300000 ms with one retry; a backoff multiplier of 1.0 makes Volley add the
            // full timeout again, so the retry may wait 600000 ms.
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
            VolleyHelper.getInstance(activity).addToRequestQueue(apiRequest);
        } else {

            // Offline branch: same dialog layout as the error dialogs below, but with the internet
            // error text.
            String allowAccessTxt = activity.getResources().getString(R.string.internet_error);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.customView(R.layout.error_dialog, false);
            // A color int of 0 is fully transparent, so the custom layout supplies the visible
            // background.
            builder.backgroundColor(0);


            builder.widgetColor(0);
            // With both cancel options off, back presses and outside taps are ignored; only the OK
            // button's DialogDismissListener closes the dialog.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);


            MaterialDialog customDialog = builder.show();
            TextView description = (TextView) customDialog.findViewById(R.id.description);
            description.setText(allowAccessTxt);
            TextView btnOk = (TextView) customDialog.findViewById(R.id.btn_ok);

            btnOk.setOnClickListener(new DialogDismissListener(customDialog, activity));
        }

    }

    /**
     * Shown when the ad-unit request fails; the message is the generic something_went_wrong string
     * whatever the error was.
     */
    public static void showErrorDialog(Activity activity, VolleyError error) {
        String allowAccessTxt = activity.getResources().getString(R.string.something_went_wrong);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(R.layout.error_dialog, false);
        builder.backgroundColor(0);


        builder.widgetColor(0);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);


        MaterialDialog customDialog = builder.show();
        TextView description = (TextView) customDialog.findViewById(R.id.description);
        description.setText(allowAccessTxt);
        TextView btnOk = (TextView) customDialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new DialogDismissListener(customDialog, activity));
    }

    /**
     * Shown when the status request fails; its layout and text match showErrorDialog.
     */
    public static void showStatusErrorDialog(Activity activity, VolleyError error) {
        String allowAccessTxt = activity.getResources().getString(R.string.something_went_wrong);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(R.layout.error_dialog, false);
        builder.backgroundColor(0);


        builder.widgetColor(0);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);


        MaterialDialog customDialog = builder.show();
        TextView description = (TextView) customDialog.findViewById(R.id.description);
        description.setText(allowAccessTxt);
        TextView btnOk = (TextView) customDialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new DialogDismissListener(customDialog, activity));
    }

    /**
     * Called only from parseAdUnits after a non-empty unit list, with no connectivity check of its
     * own.
     */
    public static void requestAdStatus(Activity activity, AppPrefs prefs) {
        SharedPreferences sharedPreferences;
        String param1;
        String param2;
        String param3;

        sharedPreferences = prefs.preferences;
        param1 = sharedPreferences.getString("url", "");
        param2 = sharedPreferences.getString("url2", "");
        param3 = sharedPreferences.getString("a1", "");

        // Same base pieces as requestAdUnits, but the endpoint suffix comes from key "a1".
        String url = param1 + "" + param2 + "" + param3;
        Request<String> apiRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    parseAdStatus(response);
                }, error -> {
            showStatusErrorDialog(activity, error);
        }) {
            @Override
            public Map<String, String> getParams() {
                // Returning null makes Volley send the POST with no form body.
                return null;
            }
        };
        // Same retry policy as the unit request: 300000 ms, one retry, doubled timeout on the
        // retry.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        VolleyHelper.getInstance(activity).addToRequestQueue(apiRequest);
    }

    /**
     * Rebuilds statuses from the response and copies two of its flags into AdConfig; other
     * positions are read into locals only.
     */
    public static void parseAdStatus(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonarray = jsonObject.getJSONArray("ad_status");
            // As in parseAdUnits, the list is cleared only once the "ad_status" array has been
            // found.
            statuses.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                int addOnId = jsonobject.getInt("add_on_id");
                String fieldName = jsonobject.getString("filed_name");
                // add_on_id and filed_name are passed on, but AdStatus stores only this status
                // value.
                int status = jsonobject.getInt("status");

                statuses.add(new AdStatus(addOnId, fieldName, status));
            }
            // Positions 0 to 9 are read unconditionally. With, say, five entries, indices 0 to 4
            // succeed, so AdConfig.adStatus is set from index 4, then index 5 throws and
            // fbNativeAdStatus keeps its old value.
            int adStatusFb = statuses.get(0).status;// get 0 position of statuses object declared globally
            int adStatusAdmob = statuses.get(1).status;// get 1 position of statuses object declared globally
            int adStatusStartApp = statuses.get(2).status;// get 2 position of statuses object declared globally
            int adStatusBannerExit_popup = statuses.get(3).status;// get 3 position of statuses object declared globally
            AdConfig.adStatus = statuses.get(4).status;// get 4 position of statuses object declared globally
            int adStatusNative_in_edit_mix_fragment_btn = statuses.get(5).status;// get 5 position of statuses object declared globally
            int adStatusBackground_use = statuses.get(6).status;// get 6 position of statuses object declared globally
            AdConfig.fbNativeAdStatus = statuses.get(7).status;// get 7 position of statuses object declared globally
            int adStatusInterstitial_ad_after_edit_img = statuses.get(8).status;// get 8 position of statuses object declared globally
            int adStatusBanner_ad_sticker_category = statuses.get(9).status;// get 9 position of statuses object declared globally

        } catch (Exception e) {
            // The broad catch covers both JSON errors and out-of-range list access, so a short
            // list fails silently apart from the stack trace.
            e.printStackTrace();
        }
    }
}
