/*
 * Sends the toolkit's events, caught failures and the user's GDPR consent to Firebase Analytics
 * of the current application. Without a current activity the report is dropped.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

public class FirebaseAnalyticsManager {
    /**
     * Created eagerly and holds no state. Each call looks FirebaseAnalytics up again from the
     * current application, so reports work once an activity is set.
     */
    private static final FirebaseAnalyticsManager sInstance = new FirebaseAnalyticsManager();

    @NonNull
    public static FirebaseAnalyticsManager getInstance() {
        return sInstance;
    }

    @AnyThread
    public void logEvent(@NonNull String name) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            // Null parameters log the event with no parameters.
            analytics.logEvent(name, null);
        }
    }

    /**
     * Reports a caught failure as an "exception" event whose "place" names the step that failed.
     */
    @AnyThread
    public void logException(@NonNull String place) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            // For example, logException("consent") logs the event "exception" with place set to
            // "consent".
            Bundle params = new Bundle();
            params.putString("place", place);
            analytics.logEvent("exception", params);
        }
    }

    @AnyThread
    public void sendGDPRConsent(boolean analyticsStorage, boolean adStorage, boolean adUserData,
                                boolean adPersonalization) {
        // Each flag sets one consent type. For example, (true, false, false, false) grants
        // analytics storage and denies the three ad types.
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            // An EnumMap keyed by consent type. All four types are filled on every call, each from
            // its own flag.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                    new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, toStatus(analyticsStorage));
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, toStatus(adStorage));
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, toStatus(adUserData));
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, toStatus(adPersonalization));
            analytics.setConsent(consent);
        }
    }

    @NonNull
    private static FirebaseAnalytics.ConsentStatus toStatus(boolean isGranted) {
        // true maps to GRANTED and false to DENIED; there is no unset state.
        return isGranted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
    }

    @Nullable
    private static FirebaseAnalytics getAnalytics() {
        Application application = CurrentActivity.getApplication();
        // Null when no activity has been set, which makes every public method drop its report.
        return (application != null) ? FirebaseAnalytics.getInstance(application) : null;
    }
}
