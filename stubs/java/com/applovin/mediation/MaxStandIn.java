// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/** Helpers of the stand-in: answers come on the main thread; a unit id containing "fail" does not fill. */
public final class MaxStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int NO_FILL = 204;

    public static void post(Runnable r) { MAIN.post(r); }
    public static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }

    public static boolean fills(String adUnitId) { return adUnitId != null && !adUnitId.isEmpty() && !adUnitId.contains("fail"); }

    public static MaxAd ad(String adUnitId) { return () -> adUnitId; }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
        };
    }

    public static MaxError noFill(String adUnitId) { return error(NO_FILL, "No fill for " + adUnitId); }
}
