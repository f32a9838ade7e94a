package net.talveren.asdk.core;

/**
 * Runnable that calls EventLogger.flush with the connection state fixed at construction.
 */
final class FlushRunnable implements Runnable {
  final EventLogger logger;
  final boolean connected;

  FlushRunnable(EventLogger logger, boolean connected) {
    this.logger = logger;
    this.connected = connected;
  }

  @Override
  public final void run() {
    logger.flush(connected);
  }
}
