/*
 * Stand-in for UMP's debug settings: a debug geography that the consent info update uses in
 * place of the device's country.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int mDebugGeography;

    private ConsentDebugSettings(int debugGeography) {
        mDebugGeography = debugGeography;
    }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int mDebugGeography = 0;

        public Builder(Context context) {}

        public Builder setDebugGeography(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mDebugGeography);
        }
    }
}
