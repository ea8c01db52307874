/*
 * Stand-in for AppLovin's privacy settings: logs what it is told.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovin";

    public static void setHasUserConsent(boolean hasUserConsent) {
        Log.i(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i(TAG, "setDoNotSell " + doNotSell);
    }
}
