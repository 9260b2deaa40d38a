// Stand-in for Google Mobile Ads' RewardItem (the SDK can't be had here).
package com.google.android.gms.ads.reward;

/**
 * Declares neither getType nor getAmount of the SDK's RewardItem.
 */
public interface RewardItem {
}
