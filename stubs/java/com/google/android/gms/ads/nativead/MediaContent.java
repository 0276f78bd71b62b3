// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads.nativead;

/**
 * An empty class here; the SDK's is an interface with aspect ratio and video controller.
 */
public class MediaContent {}
