// Stand-in for Facebook Audience Network's Ad (the SDK can't be had here).
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy and getPlacementId.
 */
public interface Ad {
}
