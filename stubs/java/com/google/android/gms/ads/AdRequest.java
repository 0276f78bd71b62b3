// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

/**
 * An empty request here; the SDK's builder also carries keywords and other targeting.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
