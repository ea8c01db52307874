/*
 * Device facts that pick and gate the ad controllers, read from the ActivityManager of the current
 * activity. TEST_MODE switches the consent debug geography and the test device ids on; it stays
 * false in the shipped game.
 */
package com.belvirex.toolkit;

import android.app.ActivityManager;
import android.app.Application;

import androidx.annotation.Nullable;

public class AdsLibrary {
    public static final boolean TEST_MODE = false;

    /**
     * True when Android flags the device as a low-RAM device.
     */
    public static boolean isBadDevice() {
        ActivityManager manager = getActivityManager();
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * Total RAM in whole GiB, rounded up: 2.5 GiB gives 3. Returns 0 without a current activity.
     */
    public static int getRamLevel() {
        ActivityManager manager = getActivityManager();
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        final long gib = 1L << 30;
        return (int) ((info.totalMem + gib - 1) / gib);
    }

    @Nullable
    static ActivityManager getActivityManager() {
        Application application = CurrentActivity.getApplication();
        return (application != null) ? application.getSystemService(ActivityManager.class) : null;
    }
}
