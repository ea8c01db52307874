/*
 * Test harness shared by the Robolectric tests. launch sets the shadow ActivityManager's memory
 * figures and low-RAM flag before building and setting up the activity, so the app reads them at
 * start-up. advance then runs the loopers by hand in 100 ms steps, and the log helpers read back
 * the messages the SDK classes wrote to the Android log. setNetworkConnected and banner let tests
 * change connectivity and find the banner view.
 */
package com.belvirex.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;

/** Launches the game as the host does and moves its clock; the ad work runs on its own threads. */
public final class Game {
    /**
     * Bytes in one GiB, 2 to the 30th. Because GIB is a long, products such as 3 * GIB use long
     * arithmetic.
     */
    public static final long GIB = 1L << 30;

    public static ActivityController<AppActivity> launch(long totalMem) {
        return launch(totalMem, false, false);
    }

    /**
     * Memory info must be in place before setup, because the activity picks its ads controller
     * while it starts. lowMemory and isLowRamDevice are the two flags that test cases vary.
     */
    public static ActivityController<AppActivity> launch(long totalMem, boolean isLowMemory, boolean isLowRamDevice) {
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMem;
        info.lowMemory = isLowMemory;
        shadowOf(manager).setMemoryInfo(info);
        shadowOf(manager).setIsLowRamDevice(isLowRamDevice);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Moves the clock on in small steps, letting every thread finish the work that is due. */
    public static void advance(long millis) {
        // Makes millis / 100 + 1 passes, and the first pass only idles with no time passing. So
        // advance(0) just runs what is already due. advance(250) moves the clock 200 ms, because
        // the loop stops at the last whole step not past millis.
        for (long passed = 0; passed <= millis; passed += 100) {
            if (passed > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
            // Background threads first, so that the main thread then runs what they posted.
            List<Looper> loopers = new ArrayList<>(ShadowLooper.getAllLoopers());
            loopers.remove(Looper.getMainLooper());
            loopers.add(Looper.getMainLooper());
            for (Looper looper : loopers) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    public static List<String> logs(String tag) {
        // Returns messages only, oldest first, for every priority. The tag must match exactly.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    public static boolean logged(String tag, String message) {
        return logs(tag).contains(message);
    }

    /**
     * Sets or clears the active network that ad loads check when they run. On connect, it tells
     * each registered network callback that a network is available, so code waiting on a callback
     * reacts.
     */
    public static void setNetworkConnected(boolean isConnected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(isConnected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
        if (isConnected) {
            shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onAvailable(ShadowNetwork.newInstance(1)));
        }
    }

    /** The banner in the activity's content, or null. */
    public static AdView banner(AppActivity activity) {
        // Searches only the direct children of the content view, so a banner nested inside another
        // layout is not found.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }

    private Game() {}
}
