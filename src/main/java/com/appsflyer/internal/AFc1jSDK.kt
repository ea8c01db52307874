/*
 * Builds executors: each call to the factory methods creates a new pool that the caller must shut
 * down, while getCurrencyIso4217Code hands back one shared instance.
 */
package com.appsflyer.internal

import i3.g_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

object AFc1jSDK {
    // Lazily created shared executor
    private val getMonetizationNetwork = g_2.b(`AFc1jSDK$4`.getMonetizationNetwork)

    @JvmStatic
    fun AFAdRevenueData(): ExecutorService {
        // One core thread, up to four in all, each idle for 30 seconds before exiting; the
        // SynchronousQueue holds no tasks, and core timeout lets even the last thread end.
        return AFc1kSDK(1, 4, 30L, TimeUnit.SECONDS,
            SynchronousQueue()).apply { allowCoreThreadTimeOut(true) }
    }

    @JvmStatic
    fun getCurrencyIso4217Code(): ExecutorService {
        // The held value is cast to ExecutorService.
        return getMonetizationNetwork.getValue() as ExecutorService
    }

    @JvmStatic
    fun getMediationNetwork(): ScheduledExecutorService {
        return Executors.newSingleThreadScheduledExecutor()
    }

    @JvmStatic
    fun getMonetizationNetwork(): ScheduledExecutorService {
        return Executors.newScheduledThreadPool(1)
    }
}
