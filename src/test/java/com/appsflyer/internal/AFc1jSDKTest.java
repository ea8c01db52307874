/*
 * Tests AFc1jSDK's static executor factories by their behaviour. AFAdRevenueData returns a new
 * AFc1kSDK on every call, with one core thread that may time out after 30 s.
 * getCurrencyIso4217Code returns one shared pool of up to four threads. getMediationNetwork and
 * getMonetizationNetwork return scheduled executors that run delayed work, a new one per call.
 */
package com.appsflyer.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AFc1jSDKTest {
    @Test
    public void eachCallMakesANewBoundedPool() throws Exception {
        ExecutorService first = AFc1jSDK.AFAdRevenueData();
        assertNotSame(first, AFc1jSDK.AFAdRevenueData());
        assertTrue(first instanceof AFc1kSDK);
        AFc1kSDK pool = (AFc1kSDK) first;
        assertEquals(1, pool.getCorePoolSize());
        assertEquals(30L, pool.getKeepAliveTime(TimeUnit.SECONDS));
        assertTrue(pool.allowsCoreThreadTimeOut());

        // Four threads at most and no queue: a fifth task at once is refused.
        CountDownLatch release = new CountDownLatch(1);
        // Each of the four tasks blocks on the latch, so every thread is still busy when the fifth
        // task is offered.
        for (int i = 0; i < 4; i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {}
            });
        }
        assertThrows(RejectedExecutionException.class, () -> pool.execute(() -> {}));
        // Releasing the latch lets the blocked tasks end. Without it, awaitTermination would time
        // out and the test would fail.
        release.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void sharedPoolIsMadeOnce() {
        ExecutorService shared = AFc1jSDK.getCurrencyIso4217Code();
        assertSame(shared, AFc1jSDK.getCurrencyIso4217Code());
        assertEquals(4, ((ThreadPoolExecutor) shared).getMaximumPoolSize());
    }

    @Test
    public void scheduledExecutorsAreNewAndRunWork() throws Exception {
        for (ScheduledExecutorService executor : new ScheduledExecutorService[] {
                AFc1jSDK.getMediationNetwork(), AFc1jSDK.getMonetizationNetwork()}) {
            // The bounded get fails the test rather than hanging if the task never runs.
            assertEquals("ran", executor.schedule(() -> "ran", 10, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS));
            executor.shutdown();
        }
        // Two calls give two distinct executors, unlike the shared pool above.
        assertNotSame(AFc1jSDK.getMediationNetwork(), AFc1jSDK.getMediationNetwork());
    }
}
