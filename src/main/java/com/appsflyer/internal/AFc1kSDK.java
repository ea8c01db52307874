/*
 * The thread pool that AFc1jSDK hands out.
 */
package com.appsflyer.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AFc1kSDK extends ThreadPoolExecutor {
    /**
     * Passes every argument unchanged to ThreadPoolExecutor, so the caller's pool sizes,
     * keep-alive and queue decide how tasks are run, queued or refused.
     */
    public AFc1kSDK(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                    BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
