/*
 * Refills a TrackQueue's items from the tracker's store, then releases the queue's loadLatch.
 */
package net.talveren.asdk.core.track;

import java.util.List;

import net.talveren.asdk.core.Logger;

final class TrackQueueLoader implements Runnable {
    final Tracker.TrackQueue owner;
    final Tracker tracker;

    TrackQueueLoader(final Tracker.TrackQueue queue, final Tracker tracker) {
        this.owner = queue;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            List<TrackItem> list = owner.tracker.store.getItems();
            // An empty store returns early, but the finally block still counts down the latch so
            // waiters are released.
            if (list.isEmpty()) {
                return;
            }

            for (final TrackItem item : list) {
                try {
                    // If put is interrupted, only that item is skipped with a warning and the loop
                    // continues.
                    owner.items.put(item);
                } catch (InterruptedException e) {
                    Logger.warn("Tracker.TrackQueue", e.getMessage());
                }
            }
        } finally {
            owner.loadLatch.countDown();
        }
    }
}
