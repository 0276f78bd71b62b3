// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxStandIn;

/** A banner view that shows a plain ad label once it has loaded. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void loadAd() {
        // Fetches nothing: on the next main-loop turn a null, empty or "fail" id gets no fill, and
        // any other id gets a fixed label, where MAX loads a real creative.
        MaxStandIn.post(() -> {
            if (!MaxStandIn.fills(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("MAX ad banner");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(0xFFB39DDB);
            label.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(MaxStandIn.ad(adUnitId)); });
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(MaxStandIn.ad(adUnitId));
        });
    }
}
