/*
 * Checks the static access point to the running activity. It must hand out the launched activity
 * and its application, and carry UI work and activity starts from a background thread over to the
 * main thread. It must also clear itself when the activity is destroyed, and run GL work only
 * while the engine's native init flag is set.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.Game.GIB;
import static com.belvirex.toolkit.Game.advance;
import static com.belvirex.toolkit.Game.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CurrentActivityTest {
    @Test
    public void holdsTheLiveActivityAndRunsOnItsUiThread() throws Exception {
        ActivityController<AppActivity> game = launch(4 * GIB);
        AppActivity activity = game.get();
        assertSame(activity, CurrentActivity.get());
        assertSame(activity.getApplication(), CurrentActivity.getApplication());

        List<Thread> ranOn = new ArrayList<>();
        // The work posted from this thread runs only when the main looper is idled. That is why
        // advance(0) after join is what executes it, on the main thread.
        Thread background = new Thread(() -> {
            CurrentActivity.runOnUiThread(() -> ranOn.add(Thread.currentThread()));
            CurrentActivity.startActivity(new Intent("SHOW_STORE"));
        });
        background.start();
        background.join();
        advance(0);
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
        assertEquals("SHOW_STORE", shadowOf(activity).getNextStartedActivity().getAction());

        game.pause().stop().destroy();
        assertNull(CurrentActivity.get());
    }

    @Test
    public void glWorkWaitsForNativeInit() {
        launch(4 * GIB);
        advance(0);
        assertTrue(Cocos2dxHelper.NATIVE_INIT_COMPLETED.get());
        List<String> ranOn = new ArrayList<>();

        // As before the engine's native init: refused and logged.
        Cocos2dxHelper.NATIVE_INIT_COMPLETED.set(false);
        CurrentActivity.runOnGLThread(() -> ranOn.add(Thread.currentThread().getName()));
        advance(0);
        assertTrue(ranOn.isEmpty());
        // The refusal shows up as the first FirebaseAnalytics message, an exception event that
        // names runOnGLThread.
        String logged = Game.logs("FirebaseAnalytics").get(0);
        assertTrue(logged, logged.startsWith("logEvent exception") && logged.contains("runOnGLThread"));

        // Once the flag is set again, the same call runs, on a thread named GLThread.
        Cocos2dxHelper.NATIVE_INIT_COMPLETED.set(true);
        CurrentActivity.runOnGLThread(() -> ranOn.add(Thread.currentThread().getName()));
        advance(0);
        assertEquals(List.of("GLThread"), ranOn);
    }
}
