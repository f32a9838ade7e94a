package net.talveren.asdk.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 *  A task scheduler used by multiple objects within ASDK
 */
public final class TaskScheduler {
    /**
     * A single worker thread, so all scheduled tasks across the SDK run one at a time.
     */
    static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    
    /** 
     *  schedule an operation.
     *  @param task The callable to be scheduled.
     *  @param timeIntervalInMillis The time interval between task invocations.
     *  @param maxAttempts The maximum number of times the task will be invoked.
     *  @return ScheduledFuture instance.
     */
    public static ScheduledFuture<?> schedule(final Callable<Boolean> task, int timeIntervalInMillis, int maxAttempts) {
        // The first attempt runs immediately; TimedCallable handles the interval and attempt
        // limit.
        return scheduler.schedule(new TimedCallable(task, timeIntervalInMillis, maxAttempts), 0, TimeUnit.MILLISECONDS);
    }
}
