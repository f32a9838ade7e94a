package net.talveren.asdk.core;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the task and, while it does not return true, runs it again after the interval until the
 * attempts are used up.
 */
final class TimedCallable implements Callable<Boolean> {
  private final Callable<Boolean> task;
  private final int intervalMillis;
  private final int maxAttempts;
  private int attempts = 0;

  TimedCallable(Callable<Boolean> task, int intervalMillis, int maxAttempts) {
    this.task = task;
    this.intervalMillis = intervalMillis;
    this.maxAttempts = maxAttempts;
  }

  @Override
  public Boolean call() {
    attempts++;
    boolean done;
    try {
      // A null or false result counts as not done, like a thrown exception.
      done = Boolean.TRUE.equals(task.call());
    } catch (Exception e) {
      Logger.printStackTrace("TaskScheduler", e);
      done = false;
    }
    // Counts include the first run: with maxAttempts 3 the task runs at most 3 times, and a value
    // of 1 or less never reschedules.
    if (!done && attempts < maxAttempts) {
      TaskScheduler.scheduler.schedule(this, intervalMillis, TimeUnit.MILLISECONDS);
    }
    return done;
  }
}
