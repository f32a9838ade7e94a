package net.talveren.asdk.core;

/**
 * Runnable that calls EventLogger.flush with the force flag fixed at construction.
 */
final class FlushRunnable implements Runnable {
  final EventLogger logger;
  final boolean force;

  FlushRunnable(EventLogger logger, boolean force) {
    this.logger = logger;
    this.force = force;
  }

  @Override
  public final void run() {
    logger.flush(force);
  }
}
