// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.OnPaidEventListener;

/** A native ad: plain text assets, a solid icon and a media slot. */
public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final String adUnitId;
    private OnPaidEventListener onPaidEventListener;
    final Runnable clicked;

    public NativeAd(String adUnitId, Runnable clicked) { this.adUnitId = adUnitId; this.clicked = clicked; }

    /**
     * Assets are fixed values here, while the SDK returns those of the served ad, which may be
     * null.
     */
    public String getHeadline() { return "Sponsored"; }
    public String getBody() { return "Ad unit " + adUnitId; }
    public String getCallToAction() { return "Open"; }
    public Image getIcon() {
        return new Image() { public Drawable getDrawable() { return new ColorDrawable(0xFF4CAF50); } };
    }
    public MediaContent getMediaContent() { return new MediaContent(); }
    public void setOnPaidEventListener(OnPaidEventListener l) { onPaidEventListener = l; }
    OnPaidEventListener paidListener() { return onPaidEventListener; }
    /**
     * Does nothing here; the SDK's frees the ad's resources.
     */
    public void destroy() {}
}
