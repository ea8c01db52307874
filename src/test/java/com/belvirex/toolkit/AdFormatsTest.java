/*
 * Drives the game's activity under Robolectric and checks the banner, both interstitial slots and
 * the rewarded ad through the AdsController interface only. Results are judged from log lines
 * under the tags "MobileAds", "UMP" and "FirebaseAnalytics". Each test runs twice: with 2 GiB
 * AppActivity picks AdsLowRamController, with 8 GiB AdsAdmobController. The tests cover the normal
 * flow, removed ads, a launch without network that recovers, and calls made after destroy.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.Game.GIB;
import static com.belvirex.toolkit.Game.advance;
import static com.belvirex.toolkit.Game.banner;
import static com.belvirex.toolkit.Game.launch;
import static com.belvirex.toolkit.Game.logged;
import static com.belvirex.toolkit.Game.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Banner, interstitial and rewarded, on the low-RAM (2 GiB) and the normal (8 GiB) controller. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdFormatsTest {
    /** Long enough for the start, Mobile Ads and every staggered load of both controllers. */
    private static final long ALL_LOADS = 25_000L;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} GiB")
    public static List<Object[]> ramSizes() {
        return List.of(new Object[] {2L}, new Object[] {8L});
    }

    private final long mTotalMem;

    public AdFormatsTest(long ramGiB) {
        // Whole-GiB multiples make getRamLevel's round-up return exactly ramGiB. For example, 2
        // gives level 2, which is at or under the low-RAM limit of 3.
        mTotalMem = ramGiB * GIB;
    }

    /**
     * Matches by prefix, so "interstitial" counts shown, loaded and failed lines alike.
     */
    private static long count(String prefix) {
        return logs("MobileAds").stream().filter(log -> log.startsWith(prefix)).count();
    }

    @Test
    public void bannerInterstitialAndRewardedWork() {
        ActivityController<AppActivity> game = launch(mTotalMem);
        AppActivity activity = game.get();
        AdsController controller = activity.getAdsController();
        advance(ALL_LOADS);

        AdView banner = banner(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.setBannerVisible(false);
        advance(0);
        assertEquals(View.GONE, banner.getVisibility());
        controller.setBannerVisible(true);
        advance(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getHeight measures AdSize.BANNER against the view's context, so it equals the same size
        // measured on the activity.
        assertEquals(AdSize.BANNER.getHeightInPixels(activity), controller.getBannerHeight());
        assertTrue(controller.getBannerHeight() > 0);

        // The native slot shows first, then the normal one; then nothing is left to show.
        assertTrue(controller.isFirstInterstitialLoadCompleted());
        assertTrue(controller.isInterstitialAdLoaded());
        controller.showInterstitialAd();
        advance(0);
        // showAd prefers the native slot while that slot holds an ad.
        assertTrue(logged("MobileAds", "interstitial shown " + activity.getString(R.string.admob_interstitial_native_id)));
        assertTrue(controller.isInterstitialAdLoaded());
        // Only two ads were loaded, so of the next two calls just one shows and the count stops at
        // two.
        controller.showInterstitialAd();
        controller.showInterstitialAd();
        advance(0);
        assertEquals(2, count("interstitial shown"));
        assertFalse(controller.isInterstitialAdLoaded());
        controller.loadInterstitialAdFromGL();
        advance(3_000);
        assertTrue(controller.isInterstitialAdLoaded());

        // Paused, the rewarded ad does not show; resumed, it shows, rewards and the next one loads.
        assertTrue(controller.isRewardedAdLoaded());
        // Showing is gated on the pause flag, not on whether an ad is loaded, which stays true
        // here.
        game.pause();
        controller.showRewardedAd();
        advance(0);
        assertEquals(0, count("rewarded shown"));
        game.resume();
        controller.showRewardedAd();
        advance(0);
        assertEquals(1, count("rewarded shown"));
        assertTrue(logged("FirebaseAnalytics", "logEvent REWARD_EARNED"));
        assertFalse(controller.isRewardedAdLoaded());
        // Closing the ad schedules the next load after NEXT_DELAY_MILLIS, which is 1 000 ms, so
        // one second is enough.
        advance(1_000);
        assertTrue(controller.isRewardedAdLoaded());
    }

    @Test
    public void removedAdsLeaveOnlyRewarded() {
        // A stored "noAd" of true makes the controller start with ads removed, as isAdRemoved
        // confirms below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("noAd", true).commit();
        ActivityController<AppActivity> first = launch(mTotalMem);
        AdsController controller = first.get().getAdsController();
        advance(ALL_LOADS);
        assertTrue(controller.isAdRemoved());
        assertNull(banner(first.get()));
        assertEquals(0, count("banner") + count("interstitial"));
        // Loads are refused while ads are removed, so no interstitial line appears even after
        // waiting.
        controller.loadInterstitialAdFromGL();
        advance(3_000);
        assertEquals(0, count("interstitial"));
        // The rewarded ad checks only for destroy, not for removal, so it still shows.
        controller.showRewardedAd();
        advance(0);
        assertEquals(1, count("rewarded shown"));
        first.pause().stop().destroy();

        // Clearing the preferences lets the second launch start with ads.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().clear().commit();
        ActivityController<AppActivity> second = launch(mTotalMem);
        controller = second.get().getAdsController();
        advance(ALL_LOADS);
        assertTrue(controller.isInterstitialAdLoaded());
        // Removing ads mid-game takes the banner off, and the interstitials already loaded no
        // longer count as loaded.
        controller.removeAds();
        advance(0);
        assertNull(banner(second.get()));
        assertEquals(0, controller.getBannerHeight());
        assertFalse(controller.isInterstitialAdLoaded());
        controller.showInterstitialAd();
        advance(0);
        assertEquals(0, count("interstitial shown"));
        controller.showRewardedAd();
        advance(0);
        // Logs carry over between launches, so two means one show per launch.
        assertEquals(2, count("rewarded shown"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void noNetworkAtLaunchThenNetworkReturns() {
        ActivityController<AppActivity> first = launch(mTotalMem);
        advance(8_000);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        first.pause().stop().destroy();

        // The consent stored by the first launch lets ads start though the update fails.
        Game.setNetworkConnected(false);
        AdsController controller = launch(mTotalMem).get().getAdsController();
        advance(ALL_LOADS);
        assertTrue(logged("UMP", "consent info update failed: no network"));
        // One initialization per launch: the second starts from stored consent despite the failed
        // update.
        assertEquals(2, logs("MobileAds").stream().filter("initialization complete"::equals).count());
        // One failure each for the native and the normal slot, which marks both as failed.
        assertEquals(2, count("interstitial failed to load"));
        assertFalse(controller.isInterstitialAdLoaded());
        assertFalse(controller.isRewardedAdLoaded());
        controller.showInterstitialAd();
        advance(0);
        assertEquals(0, count("interstitial shown"));

        Game.setNetworkConnected(true);
        // The restored network reaches onNetworkAvailable, which reloads just the slots marked as
        // failed.
        advance(0);
        assertEquals(2, count("interstitial loaded"));
        assertTrue(controller.isInterstitialAdLoaded());
        // The rewarded ad does not react to the network; it retries on its own 30 s timer.
        advance(30_000);
        assertTrue(controller.isRewardedAdLoaded());
    }

    @Test
    public void nothingActsAfterDestroy() {
        ActivityController<AppActivity> game = launch(mTotalMem);
        AdsController controller = game.get().getAdsController();
        // The activity is destroyed partway through the staggered loads, so any work scheduled
        // later finds the controller destroyed.
        advance(5_500);
        game.pause().stop().destroy();
        // A snapshot of the log; nothing below may add to it.
        List<String> before = logs("MobileAds");

        advance(ALL_LOADS);
        // Every entry point, called after destroy, must neither load, show nor record removal.
        controller.start();
        controller.loadInterstitialAdFromGL();
        controller.showInterstitialAd();
        controller.showRewardedAd();
        controller.setBannerVisible(true);
        controller.removeAds();
        controller.onNetworkAvailable();
        advance(ALL_LOADS);
        assertEquals(before, logs("MobileAds"));
        assertEquals(0, controller.getBannerHeight());
        assertFalse(controller.isRewardedAdLoaded());
        // removeAds after destroy is ignored, so the removed flag stays false.
        assertFalse(controller.isAdRemoved());
    }
}
