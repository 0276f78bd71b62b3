// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Helpers of the stand-in: answers come on the main thread; a unit id containing "fail" does not fill. */
public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int NO_FILL = 3;
    /** Value reported per impression by the stand-in, in micros. */
    public static final long IMPRESSION_MICROS = 1000L;

    public static void post(Runnable r) { MAIN.post(r); }
    public static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }

    public static boolean fills(String adUnitId) { return adUnitId != null && !adUnitId.isEmpty() && !adUnitId.contains("fail"); }

    public static LoadAdError noFill(String adUnitId) { return new LoadAdError(NO_FILL, "No fill for " + adUnitId); }

    public static void paid(OnPaidEventListener l) {
        if (l != null) l.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", IMPRESSION_MICROS));
    }
}
