// A stand-in for AppLovin MAX (the SDK is not available here).
package com.applovin.mediation;

public interface MaxError {
    int getCode();
    String getMessage();
}
