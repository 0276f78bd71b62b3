// A stand-in for Google Mobile Ads (the SDK is not available here).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
