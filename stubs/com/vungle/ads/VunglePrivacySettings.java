/*
 * Stand-in for the Vungle SDK's privacy settings: logs what it is told.
 */
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {
    private static final String TAG = "Vungle";

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        Log.i(TAG, "setGDPRStatus " + optIn);
    }

    public static void setCCPAStatus(boolean optIn) {
        Log.i(TAG, "setCCPAStatus " + optIn);
    }
}
