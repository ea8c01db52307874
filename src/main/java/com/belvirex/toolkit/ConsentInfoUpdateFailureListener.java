/*
 * AdsLowRamController's consent info update failure: ads still start when consent stored earlier
 * lets ads be requested.
 */
package com.belvirex.toolkit;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class ConsentInfoUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @NonNull
    private final AdsLowRamController mController;

    ConsentInfoUpdateFailureListener(@NonNull AdsLowRamController controller) {
        mController = controller;
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        // After destroy the failure is ignored, so no SDK start follows.
        if (mController.isDestroyed()) {
            return;
        }
        ConsentInformation consentInformation = mController.mConsentInformation;
        // No form is shown here. Unlike the form-dismissed path, sendGDPRResult and
        // sendUSCCAResult are not called. Without usable stored consent, ads stay unstarted.
        if (consentInformation != null && consentInformation.canRequestAds()) {
            mController.initializeMobileSDK();
        }
    }
}
