/*
 * Builds executors: each call to the factory methods creates a new pool that the caller must shut
 * down, while getCurrencyIso4217Code hands back one shared instance.
 */
package com.appsflyer.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

object AFc1jSDK {
    // Lazily created shared executor
    private val sharedExecutor = lazy { AFAdRevenueData() }

    @JvmStatic
    fun AFAdRevenueData(): ExecutorService {
        // One core thread, up to four in all, each idle for 30 seconds before exiting; the
        // SynchronousQueue holds no tasks, and core timeout lets even the last thread end.
        return AFc1kSDK(1, 4, 30L, TimeUnit.SECONDS,
            SynchronousQueue()).apply { allowCoreThreadTimeOut(true) }
    }

    @JvmStatic
    fun getCurrencyIso4217Code(): ExecutorService {
        return sharedExecutor.value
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
