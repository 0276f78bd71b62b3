// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation.nativeAds;

/** Which layout a native ad is put in, and which of its views take which asset. */
public class MaxNativeAdViewBinder {
    final int layoutResourceId, iconImageViewId, titleTextViewId, bodyTextViewId, mediaContentViewGroupId, callToActionButtonId;

    private MaxNativeAdViewBinder(Builder b) {
        layoutResourceId = b.layout; iconImageViewId = b.icon; titleTextViewId = b.title;
        bodyTextViewId = b.body; mediaContentViewGroupId = b.media; callToActionButtonId = b.cta;
    }

    public static class Builder {
        private final int layout;
        private int icon, title, body, media, cta;

        public Builder(int layoutResourceId) { layout = layoutResourceId; }
        public Builder setIconImageViewId(int id) { icon = id; return this; }
        public Builder setTitleTextViewId(int id) { title = id; return this; }
        public Builder setBodyTextViewId(int id) { body = id; return this; }
        public Builder setMediaContentViewGroupId(int id) { media = id; return this; }
        public Builder setCallToActionButtonId(int id) { cta = id; return this; }
        public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
    }
}
