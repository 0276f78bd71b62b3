// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxStandIn;

/**
 * An interstitial: showAd() puts a full-screen ad over the activity for a second, then hides it,
 * calling onAdDisplayed and onAdHidden on the listener set at that time.
 */
public class MaxInterstitialAd {
    public static final long SHOW_MILLIS = 1000L;
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void loadAd() {
        MaxStandIn.post(() -> {
            ready = MaxStandIn.fills(adUnitId);
            if (listener == null) return;
            if (ready) listener.onAdLoaded(MaxStandIn.ad(adUnitId));
            else listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
        });
    }

    public void showAd() {
        MaxAd ad = MaxStandIn.ad(adUnitId);
        if (!ready || activity.isFinishing()) {
            MaxStandIn.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, MaxStandIn.error(-23, "The ad is not ready"));
            });
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("MAX interstitial ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> { if (listener != null) listener.onAdHidden(ad); });
        dialog.show();
        MaxStandIn.post(() -> { if (listener != null) listener.onAdDisplayed(ad); });
        // The ad closes itself after SHOW_MILLIS, one second; a MAX interstitial stays up until
        // the user closes it.
        MaxStandIn.postDelayed(dialog::dismiss, SHOW_MILLIS);
    }
}
