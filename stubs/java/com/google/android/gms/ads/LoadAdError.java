// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * Takes no domain, cause or response info, unlike the SDK's error.
     */
    public LoadAdError(int code, String message) { super(code, message); }
}
