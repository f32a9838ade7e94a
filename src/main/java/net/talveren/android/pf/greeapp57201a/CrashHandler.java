/*
 * Uncaught-exception handler tied to Main: it logs the throwable under its own class name, then
 * finishes the activity instead of rethrowing.
 */
package net.talveren.android.pf.greeapp57201a;

import android.util.Log;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
  final Main activity;

  CrashHandler(Main main) {
    this.activity = main;
  }

  public final void uncaughtException(Thread thread, Throwable throwable) {
    Log.e(getClass().getName(), "### uncaughtException ###", throwable);

    this.activity.finish();
  }

}
