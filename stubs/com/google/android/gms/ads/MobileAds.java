/*
 * Stand-in for the Mobile Ads SDK's entry point: initialization completes on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "MobileAds";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "initialization complete");
            listener.onInitializationComplete(new InitializationStatus() {});
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Only logs the ids, while the SDK applies the configuration to later requests.
        Log.i(TAG, "setRequestConfiguration " + configuration.mTestDeviceIds);
    }
}
