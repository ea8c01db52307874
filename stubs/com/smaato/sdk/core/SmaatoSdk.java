/*
 * Stand-in for the Smaato SDK: logs its start.
 */
package com.smaato.sdk.core;

import android.app.Application;
import android.util.Log;

public class SmaatoSdk {
    public static void init(Application application, Config config, String publisherId) {
        Log.i("Smaato", "init " + publisherId + " " + config);
    }
}
