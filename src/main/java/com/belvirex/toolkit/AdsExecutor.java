/*
 * Runs the toolkit's delayed work on one background thread.
 */
package com.belvirex.toolkit;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

public class AdsExecutor {
    @NonNull
    private static final Handler sHandler;

    static {
        // The thread is started before getLooper, which waits until the thread's looper exists.
        // After that, every scheduled runnable runs on this one thread.
        HandlerThread thread = new HandlerThread("AdsExecutor");
        thread.start();
        sHandler = new Handler(thread.getLooper());
    }

    @AnyThread
    public static void schedule(@NonNull Runnable runnable, long delayMillis) {
        // The delay counts from now in uptime, and runnables due at the same moment run in posting
        // order.
        sHandler.postDelayed(runnable, delayMillis);
    }
}
