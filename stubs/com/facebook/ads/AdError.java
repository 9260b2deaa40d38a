// Stand-in for Facebook Audience Network's AdError (the SDK can't be had here).
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code or message, unlike the SDK's NO_FILL, which has code 1001.
     */
    public static final AdError NO_FILL = new AdError();
}
