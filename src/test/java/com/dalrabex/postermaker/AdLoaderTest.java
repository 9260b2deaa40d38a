/*
 * Checks AdLoader under Robolectric without a network. setUp swaps a recording VolleyHelper into
 * the static instance, so queued request URLs land in sent instead of being sent. The tests feed
 * JSON answers to parseAdUnits and parseAdStatus and check AdConfig's static fields, and cut the
 * network to check that requestAdUnits shows the error dialog and queues nothing.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.android.volley.Request;

import app.ads.AdLoader;
import core.network.request.VolleyHelper;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Every key an ad unit object carries; units() drops one of them to build an incomplete unit.
     */
    static final String[] KEYS = {"application_type", "fbNativeUnitID", "account_id", "AdmobAppID", "BannerAdunitID",
            "StartappID", "fbInterstitalAdunitID", "fbAppID", "fbBannerAdunitID", "NativeUnitID", "app_category_id",
            "fbRewardVideoUnitID", "updated", "created", "RewardVideoUnitID", "user_id", "application_id",
            "InterstitalAdunitID", "ad_unit_id"};
    Activity activity;
    AppPrefs prefs;
    final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built so the shipped settings fill the preferences that AdLoader reads.
        prefs = new AppPrefs(activity);
        // Records the requests AdLoader queues instead of sending them.
        VolleyHelper.instance = new VolleyHelper(activity.getApplication()) {
            @Override
            public <T> void addToRequestQueue(Request<T> request) {
                sent.add(request.getUrl());
            }
        };
        // AdConfig is static and outlives each test, so a known value is set here to show whether
        // a parse changed it.
        AdConfig.bannerAdUnitId = "before";
    }

    static String units(String missingKey, String... suffixes) throws Exception {
        JSONArray units = new JSONArray();
        for (String suffix : suffixes) {
            JSONObject unit = new JSONObject();
            for (String key : KEYS) {
                // Each value is its key plus the suffix, so with suffixes 1 and 2 the first unit's
                // banner id is BannerAdunitID1; a null missingKey keeps every key.
                if (!key.equals(missingKey)) unit.put(key, key + suffix);
            }
            units.put(unit);
        }
        return new JSONObject().put("ad_units", units).toString();
    }

    @Test
    public void unitsAnswerFillsAdConfigFromTheFirstUnitAndAsksForStatuses() throws Exception {
        // Two units are given so the assertions show that the first one is used.
        AdLoader.parseAdUnits(activity, prefs, units(null, "1", "2"));
        assertEquals("BannerAdunitID1", AdConfig.bannerAdUnitId);
        assertEquals("InterstitalAdunitID1", AdConfig.interstitialAdUnitId);
        assertEquals("RewardVideoUnitID1", AdConfig.rewardedAdUnitId);
        assertEquals("fbInterstitalAdunitID1", AdConfig.fbInterstitialAdUnitId);
        assertEquals(List.of("http://127.0.0.1:8765/ads/status"), sent);
    }

    @Test
    public void aUnitMissingAKeyChangesNothingAndSendsNothing() throws Exception {
        // A single unit without NativeUnitID is enough for the whole answer to be ignored.
        AdLoader.parseAdUnits(activity, prefs, units("NativeUnitID", "1"));
        assertEquals("before", AdConfig.bannerAdUnitId);
        assertEquals(List.of(), sent);
    }

    @Test
    public void sixStatusesSetAdStatusAndLeaveTheNativeStatus() throws Exception {
        // Seeded so the test can show parseAdStatus leaves this field alone.
        AdConfig.fbNativeAdStatus = 99;
        JSONArray statuses = new JSONArray();
        for (int i = 0; i < 6; i++) {
            statuses.put(new JSONObject().put("add_on_id", i + 1).put("filed_name", "f" + i).put("status", 10 + i));
        }
        AdLoader.parseAdStatus(new JSONObject().put("ad_status", statuses).toString());
        // Statuses run from 10 to 15 for add_on_id 1 to 6, so 14 is the status of the fifth entry.
        assertEquals(14, AdConfig.adStatus);
        assertEquals(99, AdConfig.fbNativeAdStatus);
    }

    @Test
    public void offlineShowsTheInternetErrorDialog() {
        // A Wi-Fi network that exists but is disconnected, so isNetworkAvailable returns false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AdLoader.requestAdUnits(activity, "field_0", prefs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView description = dialog.findViewById(R.id.description);
        assertEquals(activity.getString(R.string.internet_error), description.getText().toString());
        assertEquals(List.of(), sent);
    }
}
