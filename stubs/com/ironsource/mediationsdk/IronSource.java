/*
 * Stand-in for the IronSource SDK: logs what it is told.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Each method only logs, whereas the IronSource SDK applies consent, metadata and lifecycle calls.
 */
public class IronSource {
    private static final String TAG = "IronSource";

    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }
}
