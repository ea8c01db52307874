/*
 * Stand-in for a Mobile Ads error.
 */
package com.google.android.gms.ads;

/**
 * No getCode or getMessage, unlike Mobile Ads.
 */
public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return mCode + " " + mMessage;
    }
}
