/*
 * Flushes the Tracker each time the EventLogger reports the connection coming up; a change to
 * disconnected does nothing.
 */
package net.talveren.asdk.core.track;

import net.talveren.asdk.core.EventLogger;

final class TrackerNetworkListener implements EventLogger.Listener {

    @Override
    public void onStateChanged(boolean connected) {
        if (connected) {
            tracker.flush();
        }
    }

    final Tracker tracker;

    TrackerNetworkListener(final Tracker tracker) {
        this.tracker = tracker;
    }
}
