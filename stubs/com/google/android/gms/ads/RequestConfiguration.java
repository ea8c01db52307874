/*
 * Stand-in for the Mobile Ads request configuration: the test device ids.
 */
package com.google.android.gms.ads;

import java.util.List;

/**
 * Holds only test device ids, with no getter, unlike Mobile Ads' RequestConfiguration.
 */
public class RequestConfiguration {
    final List<String> mTestDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> mTestDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}
