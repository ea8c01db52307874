/*
 * Stand-in for UMP's consent information. Consent and privacy options are required when the
 * request's debug geography is EEA or the device's country is in the EEA. The update fails when
 * the device has no connected network. The status is kept in shared preferences across launches.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike UMP, which gets the answer from Google's servers, this stub decides whether consent is
 * needed from the first locale's country, checked against a fixed list, or from an EEA debug
 * geography. A failed update here only means no connected network, and results are posted to the
 * main looper. UMP's reset and isConsentFormAvailable are absent.
 */
public class ConsentInformation {
    static final String TAG = "UMP";
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context mContext;
    private final SharedPreferences mPreferences;

    ConsentInformation(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("UserMessagingPlatform", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                Log.i(TAG, "consent info update failed: no network");
                failureListener.onConsentInfoUpdateFailure(new FormError("no network"));
                return;
            }
            String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
            ConsentDebugSettings debugSettings = parameters.mDebugSettings;
            boolean isRequired = EEA_COUNTRIES.contains(country) || (debugSettings != null
                    && debugSettings.mDebugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
            int status = !isRequired ? ConsentStatus.NOT_REQUIRED
                    : (getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED);
            mPreferences.edit()
                    .putInt("status", status)
                    .putString("privacyOptions", (isRequired ? PrivacyOptionsRequirementStatus.REQUIRED
                            : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                    .apply();
            Log.i(TAG, "consent info updated: country " + country + ", status " + status);
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public int getConsentStatus() {
        return mPreferences.getInt("status", ConsentStatus.UNKNOWN);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                mPreferences.getString("privacyOptions", PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    void setConsentObtained() {
        mPreferences.edit().putInt("status", ConsentStatus.OBTAINED).apply();
    }
}
