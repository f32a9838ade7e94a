package net.talveren.asdk.core;

/**
 *  Holds the details of a single Logger entry.
 */
public final class LogEntry {
  public String tag;
  public String message;
  public String detail;
}
