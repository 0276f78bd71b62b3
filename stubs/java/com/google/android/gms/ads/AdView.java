// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a view that shows a plain ad label once it has loaded. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    /** The stand-in's banner fills its view at any size. */
    public void setAdSize(AdSize size) {}
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener l) { adListener = l; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener l) { onPaidEventListener = l; }

    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            // No server is asked: any non-empty id without "fail" loads. A missing ad size is not
            // checked, though the SDK needs the size and unit id set before loadAd.
            if (!StandIn.fills(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(StandIn.noFill(adUnitId));
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad banner");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(0xFFFFE082);
            label.setOnClickListener(v -> { if (adListener != null) adListener.onAdClicked(); });
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A paid event is sent on every attach of a loaded banner, rather than once per impression
        // as in the SDK.
        if (getChildCount() > 0) StandIn.paid(onPaidEventListener);
    }
}
