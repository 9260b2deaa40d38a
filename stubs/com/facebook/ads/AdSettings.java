// Stand-in for Facebook Audience Network's AdSettings (the SDK can't be had here).
package com.facebook.ads;

public class AdSettings {
    /**
     * Empty here, where the SDK registers the device to get test ads.
     */
    public static void addTestDevice(String deviceId) {
    }
}
