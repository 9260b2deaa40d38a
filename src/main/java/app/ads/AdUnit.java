/*
 * Plain holder of one ad unit: every value is a String kept in a public, mutable field, and only
 * the constructor fills them. Readers copy these fields into the shared ad settings.
 */
package app.ads;

/**
 * One entry of the server's "ad_units" array: the ad ids AdLoader copies into AdConfig.
 */
public class AdUnit {
    public String fbNativeUnitId;
    public String admobAppId;
    public String bannerAdUnitId;
    public String startAppId;
    public String fbInterstitialAdUnitId;
    public String fbBannerAdUnitId;
    public String nativeUnitId;
    /**
     * updated and created are kept as the raw strings received and are never parsed.
     */
    public String updated;
    public String created;
    public String rewardVideoUnitId;
    public String applicationId;
    public String interstitialAdUnitId;
    public String adUnitId;

    /**
     * All nineteen arguments are positional Strings, so swapping two of them still compiles;
     * callers must pass them in exactly this order.
     */
    public AdUnit(String applicationType, String fbNativeUnitId, String accountId, String admobAppId, String bannerAdUnitId,
                  String startAppId, String fbInterstitialAdUnitId, String fbAppId, String fbBannerAdUnitId, String nativeUnitId,
                  String appCategoryId, String fbRewardVideoUnitId, String updated, String created, String rewardVideoUnitId,
                  String userId, String applicationId, String interstitialAdUnitId, String adUnitId) {
        this.fbNativeUnitId = fbNativeUnitId;
        this.admobAppId = admobAppId;
        this.bannerAdUnitId = bannerAdUnitId;
        this.startAppId = startAppId;
        this.fbInterstitialAdUnitId = fbInterstitialAdUnitId;
        this.fbBannerAdUnitId = fbBannerAdUnitId;
        this.nativeUnitId = nativeUnitId;
        this.updated = updated;
        this.created = created;
        this.rewardVideoUnitId = rewardVideoUnitId;
        this.applicationId = applicationId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.adUnitId = adUnitId;
    }
}
