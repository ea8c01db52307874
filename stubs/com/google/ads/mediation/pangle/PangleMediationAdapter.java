/*
 * Stand-in for the Pangle mediation adapter: logs what it is told.
 */
package com.google.ads.mediation.pangle;

import android.util.Log;

public class PangleMediationAdapter {
    private static final String TAG = "Pangle";

    public static void setGDPRConsent(int gdpr) {
        Log.i(TAG, "setGDPRConsent " + gdpr);
    }

    public static void setPAConsent(int pa) {
        Log.i(TAG, "setPAConsent " + pa);
    }
}
