/*
 * Stand-in for UMP's consent form: a plain dialog, "Consent" or "Do not consent". The choice is
 * stored as the TCF purpose string (all '1' or all '0') and the status becomes OBTAINED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }

    static void show(Activity activity, OnConsentFormDismissedListener listener) {
        DialogInterface.OnClickListener onChoice = (dialog, which) -> {
            boolean isConsented = which == DialogInterface.BUTTON_POSITIVE;
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", isConsented ? "1111111111" : "0000000000")
                    .apply();
            new ConsentInformation(activity).setConsentObtained();
            Log.i(ConsentInformation.TAG, "consent form dismissed, consented " + isConsented);
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity)
                .setMessage("May we and our partners use your data for ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", onChoice)
                .setNegativeButton("Do not consent", onChoice)
                .show();
        Log.i(ConsentInformation.TAG, "consent form shown");
    }
}
