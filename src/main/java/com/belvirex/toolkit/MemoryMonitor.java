/*
 * Reports whether the system is low on memory right now.
 */
package com.belvirex.toolkit;

import android.app.ActivityManager;

public class MemoryMonitor {
    public static boolean isOnLowMemory() {
        ActivityManager manager = AdsLibrary.getActivityManager();
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}
