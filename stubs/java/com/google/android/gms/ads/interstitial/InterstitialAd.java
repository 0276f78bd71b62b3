// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandIn;

/**
 * An interstitial: show() puts a full-screen ad over the activity for a second, then closes it,
 * running the dismissed callback and the paid event.
 */
public class InterstitialAd {
    /** How long the stand-in keeps the ad on screen. */
    public static final long SHOW_MILLIS = 1000L;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The request is ignored, and any non-empty id without "fail" fills without a network
        // call, while the SDK loads from its servers.
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(StandIn.noFill(adUnitId));
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback c) { fullScreenContentCallback = c; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener l) { onPaidEventListener = l; }

    public void show(Activity activity) {
        // Like the SDK's one-time interstitial, a second show fails. The SDK sends no
        // onAdShowedFullScreenContent here, since this callback lacks it.
        if (shown || activity.isFinishing()) {
            StandIn.post(() -> {
                if (fullScreenContentCallback != null)
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can not be shown"));
            });
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Interstitial ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        StandIn.post(() -> StandIn.paid(onPaidEventListener));
        StandIn.postDelayed(dialog::dismiss, SHOW_MILLIS);
    }
}
