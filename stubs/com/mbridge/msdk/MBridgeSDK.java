/*
 * Stand-in for the Mintegral SDK: logs what it is told.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

public class MBridgeSDK {
    private static final String TAG = "Mintegral";

    public void setConsentStatus(Context context, int status) {
        Log.i(TAG, "setConsentStatus " + status);
    }

    public void setDoNotTrackStatus(boolean status) {
        Log.i(TAG, "setDoNotTrackStatus " + status);
    }
}
