// A stand-in for SafeDK (the SDK is not available here): passes the show call to the ad.
package com.safedk.android.internal.special;

import android.app.Activity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd ad, Activity activity) {
        ad.show(activity);
    }
}
