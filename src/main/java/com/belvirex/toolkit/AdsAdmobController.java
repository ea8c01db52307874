/*
 * Drives the ad and consent lifecycle. start schedules initialize after a short delay. initialize
 * reads the stored no-ad flag, obtains the consent information and calls gatherConsent. Consent
 * callbacks record the status, show the consent form when needed, and call initializeMobileSDK
 * whenever ads may be requested. Once MobileAds reports completion, rewarded, banner and
 * interstitial loads are scheduled. Shared atomic flags coordinate this work across threads: the
 * destroyed flag turns every entry point and callback into a no-op, and the removed flag holds
 * back the banner and interstitial. After a consent or privacy form closes, the user's choices are
 * forwarded to each mediation network.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.smaato.sdk.adapters.admob.SMAAdMobAdapter;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAdmobController extends AdsController {
    /**
     * Set only once, by destroy. Every public method and asynchronous callback checks it, so work
     * queued before destruction does nothing when it runs.
     */
    @NonNull
    private final AtomicBoolean mIsDestroyed = new AtomicBoolean(false);

    /**
     * Loaded from the stored "noAd" key in initialize and set by removeAds. While true, the banner
     * and interstitial are skipped, but rewarded ads keep working.
     */
    @NonNull
    private final AtomicBoolean mIsAdRemoved = new AtomicBoolean(false);

    /**
     * initializeMobileSDK claims this flag with compareAndSet. The consent success path, the
     * failure path, the form dismissal and the direct check in gatherConsent may all call it, yet
     * the SDK setup runs at most once.
     */
    @NonNull
    private final AtomicBoolean mIsSdkInitialized = new AtomicBoolean(false);

    /**
     * Becomes true only inside the MobileAds completion callback. Until then,
     * loadInterstitialAdFromGL ignores requests.
     */
    @NonNull
    private final AtomicBoolean mIsSdkInitializeCompleted = new AtomicBoolean(false);

    /**
     * Only ever set to true, through setFirstInterstitialLoadCompleted. It is volatile so that
     * readers on other threads see the write.
     */
    volatile private boolean mIsFirstInterstitialLoadCompleted = false;

    /**
     * Stays null until initialize fetches it. Every reader checks for null because public calls
     * can arrive before that point.
     */
    @Nullable
    volatile com.google.android.ump.ConsentInformation mConsentInformation = null;

    /**
     * Holds the consent status captured when the consent info update succeeds, before any form is
     * shown. sendGDPRResult compares it with the current status to see whether the user's choice
     * changed.
     */
    @NonNull
    private final AtomicInteger mLastConsentStatus = new AtomicInteger(com.google.android.ump.ConsentInformation.ConsentStatus.UNKNOWN);

    @NonNull
    private final AdsBanner mBannerController;

    @NonNull
    private final AdsInterstitial mInterstitialController;

    @NonNull
    private final AdsRewarded mRewardedController;

    // Constructor
    public AdsAdmobController(@NonNull AppActivity currentActivity) {
        super();

        // The three format controllers receive this controller as their owner. They are destroyed,
        // paused and resumed together, except that removeAds destroys only the banner and the
        // interstitial.
        mBannerController = new AdsBanner(this);
        mInterstitialController = new AdsInterstitial(this);
        mRewardedController = new AdsRewarded(this);
    }

    // Override methods
    @Override
    public void destroy() {
        try {
            // compareAndSet makes teardown happen once: a repeated or concurrent destroy call
            // skips the block.
            if (mIsDestroyed.compareAndSet(false, true)) {
                mBannerController.destroy();
                mInterstitialController.destroy();
                mRewardedController.destroy();

                SMAAdMobAdapter.onDestroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed.get();
    }

    @Override
    public void start() {
        if (isDestroyed()) {
            return;
        }

        // Initialization is deferred instead of run inline: 3,000 ms when the memory monitor
        // reports low memory, otherwise 2,000 ms. initialize checks the destroyed flag again when
        // it runs.
        AdsExecutor.schedule(this::initialize, MemoryMonitor.isOnLowMemory() ? 3_000L : 2_000L);
    }

    @Override
    public int getBannerHeight() {
        if (isDestroyed()) {
            return 0;
        }
        // A controller with ads removed reports a banner height of 0, the same as a destroyed one.
        if (isAdRemoved()) {
            return 0;
        }

        return mBannerController.getHeight();
    }

    @Override
    public void onNetworkAvailable() {
        if (isDestroyed()) {
            return;
        }

        // Only the interstitial controller reacts to the network coming back.
        mInterstitialController.onNetworkAvailable();
    }

    @Override
    public void loadInterstitialAdFromGL() {
        try {
            // Requests are ignored until MobileAds has finished initializing. After that, the
            // native load is queued 1,000 ms out and the normal load 3,000 ms out.
            if (!isDestroyed() && !isAdRemoved() && mIsSdkInitializeCompleted.get()) {
                mInterstitialController.delayLoadNativeAd(1_000L);
                mInterstitialController.delayLoadNormalAd(3_000L);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isAdRemoved() {
        return mIsAdRemoved.get();
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // The interstitial check respects the removed flag. The rewarded check below does not,
        // because removeAds leaves the rewarded controller alive.
        if (isAdRemoved()) {
            return false;
        }

        return mInterstitialController.isAdLoaded();
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mRewardedController.isAdLoaded();
    }

    @Override
    public void pause() {
        if (isDestroyed()) {
            return;
        }

        try {
            mBannerController.pause();
            mInterstitialController.pause();
            mRewardedController.pause();

            // The IronSource pause is forwarded only when an activity is currently available.
            // resume mirrors this.
            AppActivity currentActivity = CurrentActivity.get();
            if (currentActivity != null) {
                IronSource.onPause(currentActivity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void removeAds() {
        if (isDestroyed()) {
            return;
        }

        // The flag flip and the teardown run on the UI thread. compareAndSet means only the first
        // removeAds destroys the banner and interstitial, and later calls do nothing.
        CurrentActivity.runOnUiThread(() -> {
            if (mIsAdRemoved.compareAndSet(false, true)) {
                // Checked again because destroy may run between posting this task and its
                // execution. The same recheck guards the other posted tasks below.
                if (!isDestroyed()) {
                    mBannerController.destroy();
                    mInterstitialController.destroy();
                }
            }
        });
    }

    @Override
    public void resume() {
        if (isDestroyed()) {
            return;
        }

        try {
            mBannerController.resume();
            mInterstitialController.resume();
            mRewardedController.resume();

            AppActivity currentActivity = CurrentActivity.get();
            if (currentActivity != null) {
                IronSource.onResume(currentActivity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setBannerVisible(boolean isVisible) {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }

        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                // The visibility change is applied on the UI thread, after the destroyed recheck.
                mBannerController.setVisible(isVisible);
            }
        });
    }

    @Override
    public boolean isFirstInterstitialLoadCompleted() {
        return mIsFirstInterstitialLoadCompleted;
    }

    @Override
    public boolean isSdkInitializeCompleted() {
        return mIsSdkInitializeCompleted.get();
    }

    @Override
    public void setFirstInterstitialLoadCompleted() {
        mIsFirstInterstitialLoadCompleted = true;
    }

    @Override
    public void showInterstitialAd() {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }

        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mInterstitialController.showAd();
            }
        });
    }

    @Override
    public void showRewardedAd() {
        if (isDestroyed()) {
            return;
        }

        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mRewardedController.showAd();
            }
        });
    }

    @Override
    public boolean isPrivacyOptionsRequired() {
        // Returns false until consent information exists. It returns true only when the consent
        // SDK marks the privacy options entry point as REQUIRED.
        return mConsentInformation != null && mConsentInformation.getPrivacyOptionsRequirementStatus()
                == com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void showPrivacyOptionsForm() {
        // Nothing is posted unless the privacy options form is required.
        if (isDestroyed() || !isPrivacyOptionsRequired()) {
            return;
        }

        CurrentActivity.runOnUiThread(this::doShowPrivacyOptionsForm);
    }

    // Helper methods
    @MainThread
    private void doShowPrivacyOptionsForm() {
        if (isDestroyed()) {
            return;
        }

        try {
            AppActivity currentActivity = CurrentActivity.get();
            // The form needs a live activity; without one the request is dropped silently.
            if (currentActivity == null) {
                return;
            }

            UserMessagingPlatform.showPrivacyOptionsForm(currentActivity,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            if (isDestroyed()) {
                                return;
                            }

                            // The current choices are pushed to the networks even when formError
                            // is non-null. sendGDPRResult decides on its own whether anything
                            // changed.
                            sendGDPRResult();
                            sendUSCCAResult();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Issues the consent info update. Immediately afterwards, without waiting for the callbacks,
     * it also starts the SDK if previously stored consent already allows ad requests. If a
     * callback calls initializeMobileSDK again later, the once-only guard absorbs it.
     */
    private void gatherConsent() {
        if (isDestroyed()) {
            return;
        }
        if (mConsentInformation == null) {
            return;
        }

        try {
            AppActivity currentActivity = CurrentActivity.get();
            if (currentActivity != null) {
                ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();

                // In test mode, the consent request is made to act as if the device were in the
                // EEA, for one hashed test device id.
                if (AdsLibrary.TEST_MODE) {
                    ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(currentActivity)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId("006F7C89692C4692D4947D3F89A80F99")
                            .build();
                    builder.setConsentDebugSettings(debugSettings);
                }

                mConsentInformation.requestConsentInfoUpdate(
                        currentActivity,
                        builder.build(),
                        new com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                if (isDestroyed()) {
                                    return;
                                }

                                // Recorded before the form is shown, so the comparison in
                                // sendGDPRResult sees the status from before the form.
                                mLastConsentStatus.set(getConsentStatus());
                                loadAndShowConsentFormIfRequired();
                            }
                        },
                        new com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                                if (isDestroyed()) {
                                    return;
                                }
                                // Even when the update fails, the SDK starts if previously stored
                                // consent still permits ad requests.
                                if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
                                    initializeMobileSDK();
                                }
                            }
                        });
            }

            // This check runs right after the request is issued. Consent stored from an earlier
            // session therefore lets ads start without waiting for the network round trip.
            if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
                initializeMobileSDK();
            }
        } catch (Exception e) {
            // The logged label names the step that threw.
            FirebaseAnalyticsManager.getInstance().logException("gatherConsent");
        }
    }

    private int getConsentStatus() {
        // Returns UNKNOWN while consent information has not been obtained.
        return mConsentInformation != null
                ? mConsentInformation.getConsentStatus() : com.google.android.ump.ConsentInformation.ConsentStatus.UNKNOWN;
    }

    private int getLastConsentStatus() {
        return mLastConsentStatus.get();
    }

    private void initialize() {
        if (isDestroyed()) {
            return;
        }

        try {
            // The removed flag is read first, defaulting to false, so the SDK completion callback
            // later knows whether to skip the banner and interstitial.
            mIsAdRemoved.set(Cocos2dxHelper.getBoolForKey("noAd", false));

            Context context = CurrentActivity.get();
            if (context == null) {
                return;
            }
            // Consent information is fetched with the application context rather than the
            // activity.
            context = context.getApplicationContext();
            if (context == null) {
                return;
            }

            mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
            gatherConsent();
        } catch (Exception e) {
        }
    }

    /**
     * Can be reached from any consent path. The compareAndSet guard lets only the first caller
     * continue, and a current activity is required for MobileAds.initialize; without one the
     * claim is given back, so a later call can still initialize.
     */
    final void initializeMobileSDK() {
        if (isDestroyed()) {
            return;
        }
        if (!mIsSdkInitialized.compareAndSet(false, true)) {
            return;
        }

        AppActivity currentActivity = CurrentActivity.get();
        if (currentActivity == null) {
            mIsSdkInitialized.set(false);
            return;
        }

        try {
            Application application = CurrentActivity.getApplication();
            if (application != null) {
                Config config = Config.builder()
                        .setLogLevel(LogLevel.INFO)
                        .setHttpsOnly(false)
                        .build();
                // Smaato is initialized first, with the app id from string resources. This step
                // runs only when an Application is available.
                SmaatoSdk.init(application, config, application.getString(R.string.smaato_app_id));
            }

            // In test mode, two hashed device ids are registered before MobileAds.initialize, so
            // the configuration applies from the first request.
            if (AdsLibrary.TEST_MODE) {
                List<String> testDeviceIds = Arrays.asList(
                        "006F7C89692C4692D4947D3F89A80F99",
                        "C352B409BA69B6F655C7D02532235479");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            }

            MobileAds.initialize(currentActivity, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    if (isDestroyed()) {
                        return;
                    }

                    // The completion flag is set before any loads are scheduled, so
                    // loadInterstitialAdFromGL calls after this point are honoured.
                    mIsSdkInitializeCompleted.set(true);

                    // Loads are staggered. Rewarded starts 1,000 ms after completion, whatever the
                    // removed flag says. The banner follows at 3,000 ms, the native interstitial
                    // at 8,000 ms and the normal interstitial at 10,000 ms, but only when ads are
                    // not removed.
                    mRewardedController.delayLoadNext(1_000L);

                    if (!mIsAdRemoved.get()) {
                        mBannerController.delayInitialize(3_000L);
                        mInterstitialController.delayLoadNativeAd(8_000L);
                        mInterstitialController.delayLoadNormalAd(10_000L);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseAnalyticsManager.getInstance().logException("initializeMobileSDK");
        }
    }

    /**
     * Reads the IAB TCF purpose consent string from the default shared preferences, where
     * character i is '1' when purpose i+1 is consented. Returns true when the string is missing or
     * empty, or when an exception occurs. Otherwise, index 0 must be '1', the string must be at
     * least 7 long with indices 1, 2, 3 and 6 not '0', and indices 8 and 9 must not be '0' when
     * present. Examples: "1111111111" gives true, "1111110" gives false because index 6 is '0',
     * and "111111" gives false because it is only 6 long.
     */
    private boolean isUserPurposeConsents() {
        boolean isAccepted = true;

        try {
            AppActivity currentActivity = CurrentActivity.get();
            if (currentActivity != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
                if (preferences != null) {
                    String purposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
                    if (!purposeConsents.isEmpty()) {
                        final int length = purposeConsents.length();

                        isAccepted = purposeConsents.charAt(0) == '1';
                        if (isAccepted) {
                            isAccepted = length >= 7
                                    && purposeConsents.charAt(1) != '0'
                                    && purposeConsents.charAt(2) != '0'
                                    && purposeConsents.charAt(3) != '0'
                                    && purposeConsents.charAt(6) != '0';
                        }
                        if (isAccepted && length >= 9) {
                            isAccepted = purposeConsents.charAt(8) != '0';
                        }
                        if (isAccepted && length >= 10) {
                            isAccepted = purposeConsents.charAt(9) != '0';
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return isAccepted;
    }

    @MainThread
    private void loadAndShowConsentFormIfRequired() {
        if (isDestroyed()) {
            return;
        }

        try {
            AppActivity currentActivity = CurrentActivity.get();
            if (currentActivity != null) {
                // The consent SDK shows the form only when consent is required. The dismissal
                // listener is called either way, so the steps below always run.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(currentActivity,
                        new com.google.android.ump.ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError formError) {
                                if (isDestroyed()) {
                                    return;
                                }
                                // The SDK is started only if the outcome of the form leaves ad
                                // requests allowed.
                                if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
                                    initializeMobileSDK();
                                }

                                sendGDPRResult();
                                sendUSCCAResult();
                            }
                        });
            }
        } catch (Exception e) {
            FirebaseAnalyticsManager.getInstance().logException("loadAndShowConsentFormIfRequired");
        }
    }

    /**
     * Acts only when two things hold: the consent status differs from the one recorded at the last
     * successful info update, and privacy options are required. It then pushes the single accept
     * or deny result from isUserPurposeConsents to each mediation network in turn and reports it
     * to analytics.
     */
    final void sendGDPRResult() {
        if (isDestroyed()) {
            return;
        }

        AppActivity currentActivity = CurrentActivity.get();
        if (currentActivity == null) {
            return;
        }

        try {
            if (getLastConsentStatus() != getConsentStatus() && isPrivacyOptionsRequired()) {
                boolean isAccepted = isUserPurposeConsents();

                AppLovinPrivacySettings.setHasUserConsent(isAccepted);
                IronSource.setConsent(isAccepted);
                MetaData metaData = new MetaData(currentActivity);
                metaData.set("gdpr.consent", isAccepted);
                metaData.commit();
                // Pangle and MBridge take consent as an int: 1 when accepted, 0 when denied.
                PangleMediationAdapter.setGDPRConsent(isAccepted ? 1 : 0);
                VunglePrivacySettings.setGDPRStatus(isAccepted, null);

                MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                if (sdk != null) {
                    sdk.setConsentStatus(currentActivity, isAccepted ? 1 : 0);
                }

                JSONObject consent = new JSONObject();
                try {
                    consent.put("gdpr_consent_available", isAccepted);
                    consent.put("gdpr", "1");
                } catch (JSONException e) {
                }
                // InMobi receives consent as a JSON object. If a put throws, whatever was already
                // put is still sent.
                InMobiConsent.updateGDPRConsent(consent);

                // Report the result only when TCF purpose consents are stored
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
                if (preferences != null) {
                    String purposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
                    if (!purposeConsents.isEmpty()) {
                        // For a one-character string, the analytics result is derived from that
                        // character alone, and longer strings keep the isUserPurposeConsents
                        // result. For example, "1" is reported as GDPR_GRANTED and "0" as
                        // GDPR_DENIED.
                        if (purposeConsents.length() <= 1) {
                            isAccepted = purposeConsents.charAt(0) == '1';
                        }

                        // The same boolean is passed in all four consent positions.
                        FirebaseAnalyticsManager.getInstance().sendGDPRConsent(isAccepted,
                                isAccepted, isAccepted, isAccepted);
                        FirebaseAnalyticsManager.getInstance().logEvent(isAccepted ? "GDPR_GRANTED" : "GDPR_DENIED");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Changes nothing while privacy options are required. Otherwise it sets an opt-out on each
     * network: AppLovin and IronSource get do-not-sell true, Unity metadata gets privacy.consent
     * false, Pangle gets PA consent 1, Vungle gets CCPA status false, and MBridge gets do-not-track
     * true.
     */
    final void sendUSCCAResult() {
        if (isDestroyed()) {
            return;
        }

        AppActivity currentActivity = CurrentActivity.get();
        if (currentActivity == null) {
            return;
        }

        try {
            if (!isPrivacyOptionsRequired()) {
                AppLovinPrivacySettings.setDoNotSell(true, currentActivity);
                IronSource.setMetaData("do_not_sell", "true");
                MetaData metaData = new MetaData(currentActivity);
                metaData.set("privacy.consent", false);
                metaData.commit();
                PangleMediationAdapter.setPAConsent(1);
                VunglePrivacySettings.setCCPAStatus(false);

                MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                if (sdk != null) {
                    sdk.setDoNotTrackStatus(true);
                }
            }
        } catch (Exception e) {
        }
    }
}
