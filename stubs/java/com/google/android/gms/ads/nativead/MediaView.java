// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The media slot of a native ad: a solid placeholder once content is set. */
public class MediaView extends FrameLayout {
    private MediaContent mediaContent;
    private ImageView.ScaleType imageScaleType;

    public MediaView(Context context) { super(context); }
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MediaContent getMediaContent() { return mediaContent; }
    public void setMediaContent(MediaContent content) {
        mediaContent = content;
        // Only paints a solid colour; the SDK renders the ad's image or video, and the stored
        // scale type is never applied.
        setBackgroundColor(content == null ? 0 : 0xFF90CAF9);
    }
    public ImageView.ScaleType getImageScaleType() { return imageScaleType; }
    public void setImageScaleType(ImageView.ScaleType type) { imageScaleType = type; }
}
