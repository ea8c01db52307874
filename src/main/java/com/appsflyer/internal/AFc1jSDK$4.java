/*
 * Makes AFc1jSDK's shared executor on first use: a pool made as AFc1jSDK.AFAdRevenueData makes one.
 */
package com.appsflyer.internal;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;

public final class AFc1jSDK$4 {
    public static final Function0<ExecutorService> getMonetizationNetwork = AFc1jSDK::AFAdRevenueData;

    private AFc1jSDK$4() {}
}
