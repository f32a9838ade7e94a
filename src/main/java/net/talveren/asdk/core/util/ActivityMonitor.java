/*
 * Counts the application's started activities so that isAppActive can tell whether any of them is
 * currently between its start and stop. The count is raised in onActivityStarted and lowered in
 * onActivityStopped, and the other lifecycle callbacks do nothing.
 */
package net.talveren.asdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the application's started activities; the app is active while one is started.
 */
public final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
  /**
   * Static, so the count is shared by every instance. It is read and written only while holding
   * the lock on ActivityMonitor.class, which is also the lock the static synchronized isAppActive
   * takes.
   */
  private static int started = 0;

  public static synchronized boolean isAppActive() {
    return started > 0;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Takes the same class lock as isAppActive, so a read never sees a half-done update.
    synchronized (ActivityMonitor.class) {
      started++;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    synchronized (ActivityMonitor.class) {
      started--;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle state) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
