/*
 * Runs the consent flow and the ad SDK start once per RAM size given by ramSizes. It checks what
 * each mediation network and analytics were told by reading back the messages their SDK classes
 * log, one tag per network. Tests with a German locale get a consent dialog within eight seconds
 * of launch, and Mobile Ads initializes only after the user chooses. The test with no locale
 * qualifier gets no form and sees US opt-out signals instead. A stored choice survives a relaunch
 * within one test, and a changed TCF purpose string changes what is sent.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.Game.GIB;
import static com.belvirex.toolkit.Game.advance;
import static com.belvirex.toolkit.Game.launch;
import static com.belvirex.toolkit.Game.logged;
import static com.belvirex.toolkit.Game.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Consent and the ad SDK start, on the low-RAM (2 GiB) and the normal (8 GiB) controller. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Each array is the single constructor argument, a count of GiB that the constructor turns
     * into bytes. For example, 2 becomes 2 * GIB.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} GiB")
    public static List<Object[]> ramSizes() {
        return List.of(new Object[] {2L}, new Object[] {8L});
    }

    private final long mTotalMem;

    public ConsentTest(long ramGiB) {
        mTotalMem = ramGiB * GIB;
    }

    /**
     * Clicks a button of the latest dialog, which must still be showing. It then runs due work
     * without moving the clock, so the SDK calls the click causes are logged before the caller
     * checks them.
     */
    private static void choose(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        advance(0);
    }

    /**
     * Returns the empty string when the tag has logged nothing. An assertEquals against an
     * expected message then fails on a readable value instead of an index error.
     */
    private static String last(String tag) {
        List<String> logs = logs(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1);
    }

    /** Every mediation network and analytics got the same GDPR choice. */
    private static void assertGdpr(boolean isAccepted) {
        String status = isAccepted ? "GRANTED" : "DENIED";
        assertEquals("setHasUserConsent " + isAccepted, last("AppLovin"));
        assertEquals("setConsent " + isAccepted, last("IronSource"));
        assertEquals("commit {gdpr.consent=" + isAccepted + "}", last("Unity"));
        assertEquals("setGDPRConsent " + (isAccepted ? 1 : 0), last("Pangle"));
        assertEquals("setGDPRStatus " + isAccepted, last("Vungle"));
        assertEquals("setConsentStatus " + (isAccepted ? 1 : 0), last("Mintegral"));
        assertEquals("updateGDPRConsent {\"gdpr_consent_available\":" + isAccepted + ",\"gdpr\":\"1\"}", last("InMobi"));
        assertEquals("logEvent GDPR_" + status, last("FirebaseAnalytics"));
        // Uses contains rather than last, because the logEvent checked above is logged after this
        // consent update.
        assertTrue(logs("FirebaseAnalytics").contains("setConsent {ANALYTICS_STORAGE=" + status + ", AD_STORAGE="
                + status + ", AD_USER_DATA=" + status + ", AD_PERSONALIZATION=" + status + "}"));
    }

    /**
     * The casts reach sendGDPRResult through the concrete controller type that launch picked by
     * RAM size.
     */
    private static void sendGDPRResult(AdsController controller) {
        if (controller instanceof AdsLowRamController) {
            ((AdsLowRamController) controller).sendGDPRResult();
        } else {
            ((AdsAdmobController) controller).sendGDPRResult();
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserChoiceReachesEveryNetwork() {
        AdsController controller = launch(mTotalMem).get().getAdsController();
        // The consent dialog is showing by now, and Mobile Ads must not start while the choice is
        // pending.
        advance(8_000);
        assertFalse(logged("MobileAds", "initialize"));

        // Declining still starts Mobile Ads and Smaato afterwards, with every network told there
        // is no consent.
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertGdpr(false);
        assertTrue(logged("MobileAds", "initialize"));
        assertTrue(logs("Smaato").get(0).startsWith("init "));

        // After an EEA choice the privacy options entry is required. Reopening the form and
        // accepting sends the new choice to every network again.
        assertTrue(controller.isPrivacyOptionsRequired());
        controller.showPrivacyOptionsForm();
        advance(0);
        choose(DialogInterface.BUTTON_POSITIVE);
        assertGdpr(true);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void purposeStringRuleDecidesConsent() {
        AppActivity activity = launch(mTotalMem).get();
        advance(8_000);
        choose(DialogInterface.BUTTON_POSITIVE);

        // purposes 1-4 and 7 are needed, 9 and 10 when present; a one-character string decides
        // analytics alone, and no string at all counts as consent without analytics.
        Map<String, boolean[]> cases = Map.of(
                "1111111111", new boolean[] {true, true},
                "11111111", new boolean[] {true, true},
                "1111110111", new boolean[] {false, false},
                "111111", new boolean[] {false, false},
                "1111111101", new boolean[] {false, false},
                "1111111110", new boolean[] {false, false},
                "0111111111", new boolean[] {false, false},
                "1", new boolean[] {false, true});
        // Each case overwrites the TCF purpose string in default shared preferences and resends
        // the result without the dialog. expected[0] is the ad consent AppLovin gets, and
        // expected[1] is the analytics event. For example, "1111110111" has 0 at index 6, which is
        // purpose 7, so both are false. "11111111" ends before purposes 9 and 10, so only purposes
        // 1 to 4 and 7 count, and both are true.
        cases.forEach((purposes, expected) -> {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", purposes).commit();
            sendGDPRResult(activity.getAdsController());
            assertEquals(purposes, "setHasUserConsent " + expected[0], last("AppLovin"));
            assertEquals(purposes, "logEvent GDPR_" + (expected[1] ? "GRANTED" : "DENIED"), last("FirebaseAnalytics"));
        });

        // With the key removed, AppLovin is told there is consent but no analytics call is made at
        // all, so the analytics log count stays where it was.
        int analyticsCount = logs("FirebaseAnalytics").size();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("IABTCF_PurposeConsents").commit();
        sendGDPRResult(activity.getAdsController());
        assertEquals("setHasUserConsent true", last("AppLovin"));
        assertEquals(analyticsCount, logs("FirebaseAnalytics").size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void returningUserGetsNoGdprCalls() {
        // The first session accepts and is torn down. The AppLovin log count then marks how many
        // GDPR calls it made.
        ActivityController<AppActivity> first = launch(mTotalMem);
        advance(8_000);
        choose(DialogInterface.BUTTON_POSITIVE);
        first.pause().stop().destroy();
        int gdprCalls = logs("AppLovin").size();

        // Logs accumulate across both launches in this test. So the form has been shown once in
        // total, the second start adds no GDPR call, and Mobile Ads is initialized once per
        // launch.
        launch(mTotalMem);
        advance(8_000);
        assertEquals(1, logs("UMP").stream().filter("consent form shown"::equals).count());
        assertEquals(gdprCalls, logs("AppLovin").size());
        assertEquals(2, logs("MobileAds").stream().filter("initialize"::equals).count());
    }

    @Test
    public void outsideEeaNoFormAndUsOptOut() {
        AdsController controller = launch(mTotalMem).get().getAdsController();
        // Before Mobile Ads completes, interstitial requests from the game are ignored.
        controller.loadInterstitialAdFromGL();
        // After four seconds the early request has logged no interstitial work. By eight seconds,
        // initialization has completed.
        advance(4_000);
        assertFalse(logs("MobileAds").stream().anyMatch(log -> log.startsWith("interstitial")));
        advance(4_000);

        assertTrue(logged("MobileAds", "initialization complete"));
        assertFalse(logged("UMP", "consent form shown"));
        // Outside the EEA each network gets only the US opt-out signal. IronSource is checked by
        // its last message, since it also logs lifecycle calls.
        assertEquals(List.of("setDoNotSell true"), logs("AppLovin"));
        assertEquals("setMetaData do_not_sell=true", last("IronSource"));
        assertEquals(List.of("commit {privacy.consent=false}"), logs("Unity"));
        assertEquals(List.of("setPAConsent 1"), logs("Pangle"));
        assertEquals(List.of("setCCPAStatus false"), logs("Vungle"));
        assertEquals(List.of("setDoNotTrackStatus true"), logs("Mintegral"));

        // No privacy options are needed outside the EEA, so asking for the form shows nothing.
        assertFalse(controller.isPrivacyOptionsRequired());
        controller.showPrivacyOptionsForm();
        advance(0);
        assertFalse(logged("UMP", "consent form shown"));
    }
}
