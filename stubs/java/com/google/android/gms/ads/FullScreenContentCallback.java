// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

/**
 * Lacks the SDK's showed, impression and click callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
