/*
 * Checks which device memory signals make the low-RAM ads controller hold back its banner and
 * interstitials while its rewarded ad still loads. Each case launches the game with a set total
 * memory and two flags, lets 26 seconds of clock pass, and tears the activity down before the next
 * case.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.Game.GIB;
import static com.belvirex.toolkit.Game.advance;
import static com.belvirex.toolkit.Game.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsLowRamControllerTest {
    /**
     * Returns whether the interstitial loaded. A loaded interstitial must come with a banner of
     * nonzero height, and a missing one with no banner height. The third flag is what Game sets as
     * the low-RAM-device flag.
     */
    private static boolean loadsBannerAndInterstitials(long totalMem, boolean isLowMemory, boolean isBadDevice) {
        ActivityController<AppActivity> game = launch(totalMem, isLowMemory, isBadDevice);
        AdsController controller = game.get().getAdsController();
        assertTrue(controller instanceof AdsLowRamController);
        advance(26_000);
        assertTrue(controller.isRewardedAdLoaded());
        boolean isLoaded = controller.isInterstitialAdLoaded();
        assertEquals(isLoaded, controller.getBannerHeight() > 0);
        game.pause().stop().destroy();
        return isLoaded;
    }

    @Test
    public void gatesHoldBackBannerAndInterstitials() {
        // The low-RAM-device flag blocks them even at 3 GiB. The low-memory flag blocks them at 2
        // GiB but not at 3 GiB.
        assertFalse(loadsBannerAndInterstitials(3 * GIB, false, true));
        assertFalse(loadsBannerAndInterstitials(2 * GIB, true, false));
        assertTrue(loadsBannerAndInterstitials(3 * GIB, true, false));
        assertTrue(loadsBannerAndInterstitials(2 * GIB, false, false));
    }
}
