// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.StandIn;

/** The view a native ad is bound to; its registered call-to-action reports clicks. */
public class NativeAdView extends FrameLayout {
    private View headlineView, iconView, bodyView, callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        // Only the call-to-action view reports clicks, and only if it was set before this call;
        // the SDK tracks clicks on every registered asset view.
        if (callToActionView != null) callToActionView.setOnClickListener(v -> ad.clicked.run());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A paid event is sent on every attach, not once per impression as in the SDK.
        if (nativeAd != null) StandIn.paid(nativeAd.paidListener());
    }
}
