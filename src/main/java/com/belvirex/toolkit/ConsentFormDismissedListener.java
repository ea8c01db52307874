/*
 * AdsLowRamController's consent form dismissal: ads start when the outcome lets them be
 * requested, then the user's choice goes to the networks.
 */
package com.belvirex.toolkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    @NonNull
    private final AdsLowRamController mController;

    ConsentFormDismissedListener(@NonNull AdsLowRamController controller) {
        mController = controller;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        if (mController.isDestroyed()) {
            return;
        }
        ConsentInformation consentInformation = mController.mConsentInformation;
        if (consentInformation != null && consentInformation.canRequestAds()) {
            mController.initializeMobileSDK();
        }
        mController.sendGDPRResult();
        mController.sendUSCCAResult();
    }
}
