/*
 * Static fields hold ad unit ids and status values for the whole process, read by the ad code on
 * every screen. adType selects the interstitial network (AdMob under 2, Facebook under 3, in
 * PosterDataCallback), and each network's listener switches it to the other on failure.
 */
package lib.poster.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad unit ids and statuses that AdLoader loads from the server, shared by every screen.
 */
public class AdConfig {
    public static int adType;
    public static int adStatus;
    public static int fbNativeAdStatus;
    public static String startAppId;
    public static String bannerAdUnitId;
    public static String interstitialAdUnitId;
    public static String rewardedAdUnitId;
    public static String nativeUnitId;
    public static String fbNativeUnitId;
    public static String fbInterstitialAdUnitId;
    public static String fbBannerAdUnitId;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network; a network that exists but is not connected also
        // counts as offline.
        return info != null && info.isConnected();
    }
}
