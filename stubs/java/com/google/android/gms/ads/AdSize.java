// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * This BANNER has no width or height, while the SDK's is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
