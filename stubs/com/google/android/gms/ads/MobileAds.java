// Stand-in for Google Mobile Ads' MobileAds (the SDK can't be had here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance on each call, where the SDK returns one shared instance.
        return new RewardedVideoAd();
    }
}
