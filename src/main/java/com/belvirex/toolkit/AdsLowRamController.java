/*
 * Starts ads on low-RAM devices. start schedules initialize on AdsExecutor, initialize reads the
 * ad-removed flag and fetches UMP consent information, gatherConsent refreshes consent and shows
 * the form when needed, and initializeMobileSDK starts Smaato and Mobile Ads once ads may be
 * requested. When Mobile Ads reports completion, the rewarded, banner and interstitial controllers
 * are told to load after staggered delays. Atomic flags shared across threads gate every public
 * entry point, so after destroy every call does nothing, and after removeAds only rewarded ads
 * remain. UI work is passed through CurrentActivity.runOnUiThread, and sendGDPRResult and
 * sendUSCCAResult pass the privacy decision to each mediation network's SDK.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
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

public class AdsLowRamController extends AdsController {
    public AdsLowRamController(@NonNull AppActivity activity) {}

    /**
     * Reached only through showPrivacyOptionsForm, which posts it to the UI thread. Dismissal is
     * handled by a PrivacyOptionsFormDismissedListener bound to this controller, and any exception
     * is swallowed, so a missing activity leaves all state unchanged.
     */
    @MainThread
    private void doShowPrivacyOptionsForm() {
        if (isDestroyed()) {
            return;
        }
        try {
            AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                UserMessagingPlatform.showPrivacyOptionsForm(activity, new PrivacyOptionsFormDismissedListener(this));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Asks UMP for fresh consent information. Nothing happens until initialize has stored
     * mConsentInformation. The success callback records the new status before showing the form,
     * and sendGDPRResult later compares against that value.
     */
    private void gatherConsent() {
        if (isDestroyed()) {
            return;
        }
        if (null == mConsentInformation) {
            return;
        }
        try {
            AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
                // In test mode the listed hashed device is treated as if it were in the EEA, so
                // the consent flow can be exercised there.
                if (AdsLibrary.TEST_MODE) {
                    builder.setConsentDebugSettings(new ConsentDebugSettings.Builder(activity)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId("006F7C89692C4692D4947D3F89A80F99")
                            .build());
                }

                mConsentInformation.requestConsentInfoUpdate(activity,
                        builder.build(),
                        () -> {
                            if (!isDestroyed()) {
                                mLastConsentStatus.set(getConsentStatus());
                                loadAndShowConsentFormIfRequired();
                            }
                        },
                        new ConsentInfoUpdateFailureListener(this));
            }

            // This check runs right after the asynchronous request is sent, so it sees consent
            // cached from an earlier session and can start the SDK without waiting. The
            // compareAndSet in initializeMobileSDK keeps repeated calls from initializing twice.
            if (null != mConsentInformation && mConsentInformation.canRequestAds()) {
                initializeMobileSDK();
            }
        } catch (Exception e) {
            FirebaseAnalyticsManager.getInstance().logException("gatherConsent");
        }
    }

    /**
     * Returns UNKNOWN while consent information has not been fetched.
     */
    private int getConsentStatus() {
        return (null != mConsentInformation) ? mConsentInformation.getConsentStatus() : ConsentInformation.ConsentStatus.UNKNOWN;
    }

    private int getLastConsentStatus() {
        return mLastConsentStatus.get();
    }

    /**
     * Runs on the AdsExecutor after the delay set in start. The noAd value read from
     * Cocos2dxHelper seeds mIsAdRemoved before any loading is scheduled, so banner and
     * interstitial loads are skipped on a device where ads were removed. Consent information is
     * obtained with the application context.
     */
    private void initialize() {
        if (isDestroyed()) {
            return;
        }
        try {
            mIsAdRemoved.set(Cocos2dxHelper.getBoolForKey("noAd", false));
            {
                Context context = CurrentActivity.get();
                if (null != context) {
                    Context applicationContext = context.getApplicationContext();
                    if (null != applicationContext) {
                        mConsentInformation = UserMessagingPlatform.getConsentInformation(applicationContext);
                        gatherConsent();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * The compareAndSet lets only the first caller run the startup block, however many paths reach
     * this method. A caller that finds no current activity gives the claim back.
     */
    final void initializeMobileSDK() {
        if (isDestroyed()) {
            return;
        }
        if (mIsSdkInitialized.compareAndSet(false, true)) {
            AppActivity activity = CurrentActivity.get();
            if (null != activity) {
                try {
                    {
                        Application application = CurrentActivity.getApplication();
                        if (null != application) {
                            SmaatoSdk.init(application, Config.builder()
                                            .setLogLevel(LogLevel.INFO)
                                            .setHttpsOnly(false)
                                            .build(),
                                    application.getString(R.string.smaato_app_id)
                            );
                        }
                    } // Smaato SDK init

                    // Test device ids are set before MobileAds.initialize, so the requests the
                    // completion callback schedules already carry them.
                    if (AdsLibrary.TEST_MODE) {
                        List<String> testDeviceIds = Arrays.asList("006F7C89692C4692D4947D3F89A80F99",
                                                                   "C352B409BA69B6F655C7D02532235479");
                        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
                    }

                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                            // Rewarded loading starts after 1 s whatever mIsAdRemoved says. Banner
                            // and interstitials load only if ads are not removed, the device is
                            // not flagged bad, and either the RAM level is above 2 or no
                            // low-memory signal is active. For example, at level 2 under low
                            // memory nothing but rewarded loads until loadInterstitialAdFromGL is
                            // called. The delays of 5 s, 12 s and 16 s spread the loads apart.
                            if (!isDestroyed()) {
                                mIsSdkInitializeCompleted.set(true);
                                mRewardedController.delayLoadNext(1000);

                                if (!mIsAdRemoved.get()) {
                                    if (!AdsLibrary.isBadDevice()) {
                                        int ramLevel = AdsLibrary.getRamLevel();
                                        if (ramLevel > 2 || !MemoryMonitor.isOnLowMemory()) {
                                            mBannerController.delayInitialize(5000);
                                            mInterstitialController.delayLoadNativeAd(12000);
                                            mInterstitialController.delayLoadNormalAd(16000);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    FirebaseAnalyticsManager.getInstance().logException("initializeMobileSDK");
                }
            } else {
                mIsSdkInitialized.set(false);
            }
        }
    }

    private boolean isUserPurposeConsents() {
        try {
            AppActivity activity = CurrentActivity.get();
            if (null != activity) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                if (null != sp) {
                    String purposeConsents = sp.getString("IABTCF_PurposeConsents", "");
                    if (!purposeConsents.isEmpty()) {
                        final int n = purposeConsents.length();
                        if (purposeConsents.charAt(0) == '1') {
                            // purposes 1-4 and 7 are required, 9 and 10 are checked when present
                            if (n >= 7 && purposeConsents.charAt(1) != '0' &&
                                    purposeConsents.charAt(2) != '0' &&
                                    purposeConsents.charAt(3) != '0' &&
                                    purposeConsents.charAt(6) != '0') {
                                if (n >= 9 && purposeConsents.charAt(8) == '0') {
                                    return false;
                                }
                                if (n >= 10 && purposeConsents.charAt(9) == '0') {
                                    return false;
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                }
            }
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * UMP shows the form only when its status requires it. Dismissal goes to a
     * ConsentFormDismissedListener bound to this controller, and failures are logged to analytics.
     */
    @MainThread
    private void loadAndShowConsentFormIfRequired() {
        if (isDestroyed()) {
            return;
        }
        try {
            AppActivity activity = CurrentActivity.get();
            if (null != activity) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        new ConsentFormDismissedListener(this));
            }
        } catch (Exception e) {
            FirebaseAnalyticsManager.getInstance().logException("loadAndShowConsentFormIfRequired");
        }
    }

    /**
     * Acts only when the consent status has changed since it was recorded in gatherConsent and
     * privacy options are required. For example, if the recorded status is REQUIRED and it is now
     * OBTAINED, the isUserPurposeConsents result is pushed to every network. A returning user
     * whose status is unchanged gets no calls. Exceptions from any network abort the remaining
     * steps silently.
     */
    final void sendGDPRResult() {
        if (isDestroyed()) {
            return;
        }
        AppActivity activity = CurrentActivity.get();
        if (null == activity) {
            return;
        }
        try {
            int last = getLastConsentStatus();
            int now = getConsentStatus();
            if (last != now) {
                if (isPrivacyOptionsRequired()) {
                    boolean isAccepted = isUserPurposeConsents();
                    AppLovinPrivacySettings.setHasUserConsent(isAccepted);
                    IronSource.setConsent(isAccepted);
                    {
                        MetaData metaData = new MetaData(activity);
                        metaData.set("gdpr.consent", isAccepted);
                        metaData.commit();
                    }
                    PangleMediationAdapter.setGDPRConsent(isAccepted ? 1 : 0);
                    VunglePrivacySettings.setGDPRStatus(isAccepted, null);
                    {
                        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                        if (null != sdk) {
                            sdk.setConsentStatus(activity, isAccepted ? 1 : 0);
                        }
                    }
                    {
                        // A JSONException from put is ignored, so InMobi receives whatever keys
                        // were added before the failure.
                        JSONObject consent = new JSONObject();
                        try {
                            consent.put("gdpr_consent_available", isAccepted);
                            consent.put("gdpr", "1");
                        } catch (JSONException ignored) {}
                        InMobiConsent.updateGDPRConsent(consent);
                    }
                    {
                        // Analytics is sent only when a TCF purpose string is stored. A
                        // one-character string is judged by that character, a longer one keeps
                        // the isUserPurposeConsents result. The same value fills all four consent
                        // arguments and also picks the GDPR_GRANTED or GDPR_DENIED event.
                        boolean isUserPurposeConsents = true;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                        if (null != sp) {
                            String purposeConsents = sp.getString("IABTCF_PurposeConsents", "");
                            if (!purposeConsents.isEmpty()) {
                                isUserPurposeConsents = (purposeConsents.charAt(0) == '1');
                                if (purposeConsents.length() > 1) {
                                    isUserPurposeConsents = isAccepted;
                                }
                                FirebaseAnalyticsManager.getInstance().sendGDPRConsent(isUserPurposeConsents,
                                                                                       isUserPurposeConsents,
                                                                                       isUserPurposeConsents,
                                                                                       isUserPurposeConsents);
                                FirebaseAnalyticsManager.getInstance().logEvent(isUserPurposeConsents ? "GDPR_GRANTED" : "GDPR_DENIED");
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Applies when UMP reports that privacy options are not required, setting the do-not-sell or
     * opt-out flag on each network. No status is compared, so every call sets them again.
     */
    final void sendUSCCAResult() {
        if (isDestroyed()) {
            return;
        }
        AppActivity activity = CurrentActivity.get();
        if (null == activity) {
            return;
        }
        try {
            if (!isPrivacyOptionsRequired()) {
                AppLovinPrivacySettings.setDoNotSell(true, activity);
                IronSource.setMetaData("do_not_sell", "true");
                {
                    MetaData metaData = new MetaData(activity);
                    metaData.set("privacy.consent", false);
                    metaData.commit();
                }
                PangleMediationAdapter.setPAConsent(1);
                VunglePrivacySettings.setCCPAStatus(false);
                {
                    MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                    if (null != sdk) {
                        sdk.setDoNotTrackStatus(true);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * The compareAndSet makes teardown run once. From then on isDestroyed is true and every other
     * entry point returns early.
     */
    @Override
    public void destroy() {
        try {
            if (mIsDestroyed.compareAndSet(false, true)) {
                mBannerController.destroy();
                mInterstitialController.destroy();
                mRewardedController.destroy();
                SMAAdMobAdapter.onDestroy();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Reports 0 when destroyed or when ads are removed, because then no banner is shown.
     */
    @Override
    public int getBannerHeight() {
        if (isDestroyed()) {
            return 0;
        }
        if (isAdRemoved()) {
            return 0;
        }
        return mBannerController.getHeight();
    }

    @Override
    public boolean isAdRemoved() {
        return mIsAdRemoved.get();
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed.get();
    }

    @Override
    public boolean isFirstInterstitialLoadCompleted() {
        return mIsFirstInterstitialLoadCompleted;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        if (isAdRemoved()) {
            return false;
        }
        return mInterstitialController.isAdLoaded();
    }

    @Override
    public boolean isPrivacyOptionsRequired() {
        // False until initialize has fetched consent information.
        return (null != mConsentInformation) && (mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
    }

    /**
     * Not gated by mIsAdRemoved, because removeAds leaves the rewarded controller alive.
     */
    @Override
    public boolean isRewardedAdLoaded() {
        return mRewardedController.isAdLoaded();
    }

    @Override
    public boolean isSdkInitializeCompleted() {
        return mIsSdkInitializeCompleted.get();
    }

    /**
     * Does nothing until the Mobile Ads completion callback has run. Reloads use 1 s and 3 s
     * delays, shorter than the startup delays.
     */
    @Override
    public void loadInterstitialAdFromGL() {
        try {
            if (!isDestroyed() && !isAdRemoved() && mIsSdkInitializeCompleted.get()) {
                mInterstitialController.delayLoadNativeAd(1000);
                mInterstitialController.delayLoadNormalAd(3000);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onNetworkAvailable() {
        if (isDestroyed()) {
            return;
        }
        mInterstitialController.onNetworkAvailable();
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
            AppActivity activity = CurrentActivity.get();
            if (null != activity) {
                IronSource.onPause(activity);
            }
        } catch (Exception ignored) {}
    }

    /**
     * The flag is set inside the UI-thread runnable, so if no live activity exists the runnable is
     * dropped and the flag stays false. The compareAndSet makes the banner and interstitial
     * controllers get destroyed once, while rewarded stays available.
     */
    @Override
    public void removeAds() {
        if (isDestroyed()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> {
            if (mIsAdRemoved.compareAndSet(false, true)) {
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
            AppActivity activity = CurrentActivity.get();
            if (null != activity) {
                IronSource.onResume(activity);
            }
        } catch (Exception ignored) {}
    }

    /**
     * The destroyed state is checked on the calling thread and again inside the runnable, because
     * destroy may run before the post executes.
     */
    @Override
    public void setBannerVisible(boolean visible) {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mBannerController.setVisible(visible);
            }
        });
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

    /**
     * Posts the form only when UMP currently marks privacy options as required.
     */
    @Override
    public void showPrivacyOptionsForm() {
        if (isDestroyed() || !isPrivacyOptionsRequired()) {
            return;
        }
        CurrentActivity.runOnUiThread(this::doShowPrivacyOptionsForm);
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

    /**
     * Initialization waits 5 s, or 7 s when MemoryMonitor reports low memory at the time of the
     * call.
     */
    @Override
    public void start() {
        if (isDestroyed()) {
            return;
        }
        AdsExecutor.schedule(this::initialize, MemoryMonitor.isOnLowMemory() ? 7000 : 5000);
    }

    private final AtomicBoolean mIsAdRemoved = new AtomicBoolean(false);
    private final AtomicBoolean mIsDestroyed = new AtomicBoolean(false);
    /**
     * mIsSdkInitialized marks that startup has been claimed. mIsSdkInitializeCompleted marks that
     * the Mobile Ads completion callback has run, and loadInterstitialAdFromGL and
     * isSdkInitializeCompleted depend on the second.
     */
    private final AtomicBoolean mIsSdkInitialized = new AtomicBoolean(false);
    private final AtomicBoolean mIsSdkInitializeCompleted = new AtomicBoolean(false);
    private volatile boolean mIsFirstInterstitialLoadCompleted = false;
    /**
     * Null until initialize runs, and every reader checks for that.
     */
    volatile ConsentInformation mConsentInformation = null;
    /**
     * Holds the status captured on the last successful consent update, UNKNOWN until then, and is
     * compared in sendGDPRResult.
     */
    private final AtomicInteger mLastConsentStatus = new AtomicInteger(ConsentInformation.ConsentStatus.UNKNOWN);
    private final AdsBanner mBannerController = new AdsBanner(this);
    private final AdsInterstitial mInterstitialController = new AdsInterstitial(this);
    private final AdsRewarded mRewardedController = new AdsRewarded(this);
}
