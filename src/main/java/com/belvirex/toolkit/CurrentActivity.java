/*
 * Keeps a weak reference to the current AppActivity and sends work to its UI or GL thread. set
 * replaces the reference, get returns it only while the activity is live, and the run helpers
 * silently drop work when there is no live activity.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class CurrentActivity {
    @AnyThread
    public static void startActivity(@NonNull Intent intent) {
        runOnUiThread(() -> {
            try {
                Context context = get();
                if (null != context) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {}
        });
    }

    @AnyThread
    public static void runOnGLThread(@NonNull Runnable r) {
        // GL work is refused and logged until Cocos native initialization has completed.
        if (!Cocos2dxHelper.NATIVE_INIT_COMPLETED.get()) {
            FirebaseAnalyticsManager.getInstance().logException("runOnGLThread");
            return;
        }
        Cocos2dxActivity activity = get();
        if (null != activity) {
            try {
                activity.runOnGLThread(r);
            } catch (Exception ignored) {}
        }
    }

    @AnyThread
    public static void runOnUiThread(@NonNull Runnable r) {
        Activity activity = get();
        if (null != activity) {
            try {
                activity.runOnUiThread(r);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Returns null while the activity is finishing, destroyed or changing configuration, so during
     * a rotation callers get null and their work is skipped.
     */
    @Nullable
    public static AppActivity get() {
        try {
            if (null != sRef) {
                AppActivity activity = sRef.get();
                if (null != activity) {
                    if (!activity.isFinishing() && !activity.isDestroyed() && !activity.isChangingConfigurations()) {
                        return activity;
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    @Nullable
    public static Application getApplication() {
        Activity activity = get();
        return (null != activity) ? activity.getApplication() : null;
    }

    /**
     * The old reference is cleared first, so passing null leaves no current activity.
     */
    @MainThread
    public static void set(@Nullable AppActivity activity) {
        clear();
        if (null != activity) {
            sRef = new WeakReference<>(activity);
        }
    }

    @MainThread
    private static void clear() {
        if (null != sRef) {
            sRef.clear();
            sRef = null;
        }
    }

    /**
     * Held weakly so this holder does not keep a destroyed activity alive. volatile makes a set on
     * the main thread visible to readers on other threads.
     */
    private static volatile WeakReference<AppActivity> sRef = null;
}
