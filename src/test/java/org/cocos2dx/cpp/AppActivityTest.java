/*
 * Checks the activity's two jobs toward ads: picking a controller by total memory at start, and
 * passing lifecycle calls on to that controller.
 */
package org.cocos2dx.cpp;

import static com.belvirex.toolkit.Game.GIB;
import static com.belvirex.toolkit.Game.launch;
import static com.belvirex.toolkit.Game.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvirex.toolkit.AdsAdmobController;
import com.belvirex.toolkit.AdsController;
import com.belvirex.toolkit.AdsLowRamController;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startPicksTheControllerByRamLevel() {
        // 3 GiB is the last low-RAM level; one byte more rounds up to 4.
        assertTrue(launch(3 * GIB).get().getAdsController() instanceof AdsLowRamController);
        assertTrue(launch(3 * GIB + 1).get().getAdsController() instanceof AdsAdmobController);
    }

    @Test
    public void lifecycleReachesTheController() {
        ActivityController<AppActivity> game = launch(4 * GIB);
        AdsController controller = game.get().getAdsController();
        // IronSource logs each resume and pause it is told of. Setup's resume plus this pause and
        // resume gives three entries.
        game.pause().resume();
        assertEquals(Arrays.asList("onResume AppActivity", "onPause AppActivity", "onResume AppActivity"),
                logs("IronSource"));

        // The controller reference taken before teardown reports itself destroyed after it.
        game.pause().stop().destroy();
        assertTrue(controller.isDestroyed());
    }
}
