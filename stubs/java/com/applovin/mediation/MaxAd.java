// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
