/*
 * AdsLowRamController's privacy options form dismissal: the current choices go to the networks,
 * even when the form reported an error.
 */
package com.belvirex.toolkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class PrivacyOptionsFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    @NonNull
    private final AdsLowRamController mController;

    PrivacyOptionsFormDismissedListener(@NonNull AdsLowRamController controller) {
        mController = controller;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        if (mController.isDestroyed()) {
            return;
        }
        mController.sendGDPRResult();
        mController.sendUSCCAResult();
    }
}
