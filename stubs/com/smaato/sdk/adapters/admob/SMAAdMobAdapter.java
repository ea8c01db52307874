/*
 * Stand-in for the Smaato mediation adapter: logs its teardown.
 */
package com.smaato.sdk.adapters.admob;

import android.util.Log;

public class SMAAdMobAdapter {
    public static void onDestroy() {
        Log.i("Smaato", "onDestroy");
    }
}
