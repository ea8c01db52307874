/*
 * Stand-in for a Mobile Ads request. The stand-in's loads go through load: on the main thread, a
 * load succeeds when the device has a connected network and fails with a network error when not.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public class AdRequest {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    public void load(Context context, String format, String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        Context application = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = application.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                Log.i(MobileAds.TAG, format + " loaded " + adUnitId);
                onLoaded.run();
            } else {
                Log.i(MobileAds.TAG, format + " failed to load " + adUnitId + ": network error");
                onFailed.accept(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error"));
            }
        });
    }
}
