/*
 * Persistence contract used by TrackItem for save and remove, and by TrackQueueLoader to reload
 * items.
 */
package net.talveren.asdk.core.track;

import java.util.List;

interface TrackItemStore {
    void saveItem(final TrackItem item);

    void deleteItem(final TrackItem item);

    List<TrackItem> getItems();
}
