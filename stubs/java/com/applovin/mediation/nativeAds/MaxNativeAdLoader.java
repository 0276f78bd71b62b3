// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxStandIn;
import java.util.HashSet;
import java.util.Set;

/** Loads native ads for a unit id; render() fills a view with the ad's text assets. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private final Set<MaxAd> loaded = new HashSet<>();

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (listener == null) return;
            if (MaxStandIn.fills(adUnitId)) {
                MaxAd ad = MaxStandIn.ad(adUnitId);
                loaded.add(ad);
                listener.onNativeAdLoaded(new MaxNativeAdView(context), ad);
            } else {
                listener.onNativeAdLoadFailed(adUnitId, MaxStandIn.noFill(adUnitId));
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (!loaded.contains(ad)) return false;
        // Writes fixed placeholder text, a plain icon colour and a plain media background instead
        // of the ad's own assets, which MAX would render.
        TextView title = view.getTitleTextView();
        if (title != null) title.setText("Sponsored");
        TextView body = view.getBodyTextView();
        if (body != null) body.setText("Ad unit " + ad.getAdUnitId());
        View cta = view.getCallToActionButton();
        if (cta instanceof TextView) ((TextView) cta).setText("Open");
        if (cta != null) cta.setOnClickListener(v -> { if (listener != null) listener.onNativeAdClicked(ad); });
        ImageView icon = view.binder == null ? null : view.find(view.binder.iconImageViewId);
        if (icon != null) icon.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xFF7E57C2));
        View media = view.binder == null ? null : view.find(view.binder.mediaContentViewGroupId);
        if (media != null) media.setBackgroundColor(0xFFD1C4E9);
        return true;
    }

    public void destroy(MaxAd ad) { loaded.remove(ad); }
}
