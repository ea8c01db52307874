/*
 * Stand-in for the Cocos2d-x engine's helper: the native-init flag and the engine's key-value
 * storage, a shared-preferences file of its own.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    public static final AtomicBoolean NATIVE_INIT_COMPLETED = new AtomicBoolean(false);

    static volatile Context sContext;

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        Context context = sContext;
        return (context == null) ? defaultValue
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
