// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener { void onInitializationComplete(Object status); }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Passes a null status, where the SDK passes an InitializationStatus.
        if (listener != null) StandIn.post(() -> listener.onInitializationComplete(null));
    }
}
