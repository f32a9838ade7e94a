/*
 * Every level funnels into the synchronized write, which drops the line when enabled is false,
 * prints it to the Android log, and, only while writer is set, queues a LogEntry with the level
 * letter as detail on a lazily started LogWriterHandler thread. The aliases such as d, log and
 * logError just pick a level; throwables are logged as their stack trace text at ERROR.
 */
package net.talveren.asdk.core;

import android.util.Log;

import java.io.Writer;

/**
 * The SDK's log. Lines go to the Android log while enabled; when a writer is set, each line is also
 * handed to the writer thread (LogWriterHandler), which appends it as date|detail|tag|message.
 */
public final class Logger {
  static boolean enabled = true;
  static boolean autoFlush = true;
  static Writer writer = null;
  private static LogWriterHandler writerThread = null;

  /**
   * Synchronized so the writer thread is created and started once, even when several threads log
   * at the same time.
   */
  private static synchronized void write(int priority, String tag, String message, String detail) {
    if (!enabled) {
      return;
    }
    Log.println(priority, tag, message);
    if (writer != null) {
      if (writerThread == null) {
        writerThread = new LogWriterHandler();
        writerThread.start();
      }
      // Until the thread's handler exists the entry is not queued, though the Android log already
      // has the line.
      if (writerThread.getHandler() != null) {
        LogEntry entry = new LogEntry();
        entry.tag = tag;
        entry.message = message;
        entry.detail = detail;
        writerThread.getHandler().obtainMessage(1, entry).sendToTarget();
      }
    }
  }

  static String format(String value) {
    return value == null ? "" : value;
  }

  public static void debug(String tag, String message) {
    write(Log.DEBUG, tag, message, "D");
  }

  public static void d(String tag, String message) {
    debug(tag, message);
  }

  public static void log(String tag, String message) {
    debug(tag, message);
  }

  public static void log(String tag, Exception e) {
    printStackTrace(tag, e);
  }

  public static void info(String tag, String message) {
    write(Log.INFO, tag, message, "I");
  }

  public static void warn(String tag, String message) {
    write(Log.WARN, tag, message, "W");
  }

  public static void error(String tag, String message) {
    write(Log.ERROR, tag, message, "E");
  }

  public static void e(String tag, String message) {
    error(tag, message);
  }

  public static void logError(String tag, String message) {
    error(tag, message);
  }

  public static void error(String tag, Throwable t) {
    printStackTrace(tag, t);
  }

  public static void logException(String tag, Exception e) {
    printStackTrace(tag, e);
  }

  public static void printStackTrace(String tag, Throwable t) {
    write(Log.ERROR, tag, Log.getStackTraceString(t), "E");
  }
}
