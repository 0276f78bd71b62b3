// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A native ad view: the binder's layout (or an empty frame), filled by the loader's render(). */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder != null) LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    public MaxNativeAdView(Context context) { this(null, context); }

    public TextView getTitleTextView() { return find(binder == null ? 0 : binder.titleTextViewId); }
    public TextView getBodyTextView() { return find(binder == null ? 0 : binder.bodyTextViewId); }
    public View getCallToActionButton() { return find(binder == null ? 0 : binder.callToActionButtonId); }

    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) { return id == 0 ? null : (T) findViewById(id); }
}
