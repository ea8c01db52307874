/*
 * The game's activity. It becomes the current activity, creates the ad controller that fits the
 * device (the low-RAM one at 3 GiB or less), starts it, forwards the lifecycle to it and tells it
 * when the network comes back.
 */
package org.cocos2dx.cpp;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.toolkit.AdsAdmobController;
import com.belvirex.toolkit.AdsController;
import com.belvirex.toolkit.AdsLibrary;
import com.belvirex.toolkit.AdsLowRamController;
import com.belvirex.toolkit.CurrentActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    @Nullable
    private AdsController mAdsController = null;

    @Nullable
    private ConnectivityManager.NetworkCallback mNetworkCallback = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because getRamLevel reads memory through the current activity's
        // application. Without it, getRamLevel returns 0, which would always pick the low-RAM
        // controller.
        CurrentActivity.set(this);

        int ramLevel = AdsLibrary.getRamLevel();
        // Levels are whole GiB rounded up, so 3.2 GiB is level 4 and gets AdsAdmobController,
        // while exactly 3 GiB stays low-RAM.
        AdsController controller = (ramLevel <= 3) ? new AdsLowRamController(this) : new AdsAdmobController(this);
        mAdsController = controller;
        controller.start();
        Log.i(TAG, controller.getClass().getSimpleName() + " started, RAM level " + ramLevel);

        // The callback captures the local controller rather than the field, so it always calls the
        // same object.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Runs on a ConnectivityManager thread rather than the main thread, so the
                // controller has to reach the UI thread itself.
                controller.onNetworkAvailable();
            }
        };
        getApplicationContext().getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(mNetworkCallback);
    }

    /**
     * The game reaches the ads through this controller.
     */
    @Nullable
    public AdsController getAdsController() {
        return mAdsController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdsController != null) {
            mAdsController.resume();
        }
    }

    @Override
    protected void onPause() {
        // The controller is paused before the superclass call, while the activity is still
        // resumed.
        if (mAdsController != null) {
            mAdsController.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no network callback reaches the controller once it is
        // destroyed. The field is nulled so that a second onDestroy does not unregister twice.
        if (mNetworkCallback != null) {
            getApplicationContext().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        if (mAdsController != null) {
            mAdsController.destroy();
        }
        super.onDestroy();
    }
}
