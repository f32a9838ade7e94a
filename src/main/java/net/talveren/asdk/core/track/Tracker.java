/*
 * Queues track items and uploads them one at a time on a consumer thread. track seals and stores
 * an item before queueing it, so a queued item is already in the store, and flush requeues stored
 * items that are neither waiting nor in flight. The consumer waits for loadLatch, then takes items
 * in order, drops those whose seal check fails, and blocks until finishItem clears current before
 * it takes the next item. Uploaders are created by reflection from the class name each item holds.
 */
package net.talveren.asdk.core.track;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import net.talveren.asdk.core.EventLogger;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.container.Inject;

/**
 * Queues track items, keeps them in the store until they are uploaded, and uploads them one at a
 * time through the uploader class each item names. An item whose seal does not match is dropped.
 */
public final class Tracker {
    public interface UploadListener {
        void onSuccess();

        void onFailure(int code, String response);
    }

    /**
     * Sends one item; implementations need a no-argument constructor, as the tracker creates them
     * from the class name the item holds.
     */
    public interface Uploader {
        void upload(String type, String key, String data, UploadListener listener);
    }

    int retryCount = 1;
    final TrackItemStore store;
    private final TrackQueue queue;

    @Inject
    public Tracker(TrackItemStore store, EventLogger eventLogger) {
        this.store = store;
        // Building the queue starts its loader and consumer threads at once.
        this.queue = new TrackQueue(this);
        eventLogger.addListener(new TrackerNetworkListener(this));
    }

    /**
     * Stores the item and queues it for upload.
     */
    public void track(String userId, String type, String key, String data,
            Class<? extends Uploader> uploader) {
        // A fresh random UUID is the item's mixer value, set before updateSeal computes the seal.
        TrackItem item = new TrackItem(userId, type, key, data, UUID.randomUUID().toString(),
                uploader.getName());
        item.setStore(store);
        item.updateSeal();
        item.save();
        queue.items.add(item);
    }

    /**
     * Queues again the stored items that are neither queued nor being uploaded.
     */
    public void flush() {
        for (TrackItem item : store.getItems()) {
            // Queue membership is tested with equals, and the item in flight is skipped so it is
            // not uploaded twice.
            if (!queue.items.contains(item) && !item.equals(queue.consumer.current)) {
                item.setStore(store);
                queue.items.add(item);
            }
        }
    }

    static final class TrackQueue {
        final Tracker tracker;
        final BlockingQueue<TrackItem> items = new LinkedBlockingQueue<TrackItem>();
        final CountDownLatch loadLatch = new CountDownLatch(1);
        final Consumer consumer;

        TrackQueue(Tracker tracker) {
            this.tracker = tracker;
            // The loader thread starts before the consumer exists; the consumer still uploads
            // nothing until loadLatch is counted down.
            new Thread(new TrackQueueLoader(this, tracker)).start();
            consumer = new Consumer(this);
            new Thread(consumer).start();
        }

        static final class Consumer implements Runnable {
            final TrackQueue queue;
            long retryDelay = 30000;
            volatile TrackItem current;
            private final Object lock = new Object();

            Consumer(TrackQueue queue) {
                this.queue = queue;
            }

            @Override
            public void run() {
                try {
                    // Blocks until loadLatch reaches zero; it is counted down once at most, from
                    // 1.
                    queue.loadLatch.await();
                    while (true) {
                        TrackItem item = queue.items.take();
                        if (!item.isSealValid()) {
                            Logger.warn("Tracker.TrackQueue", "Seal mismatch, dropped: " + item);
                            item.remove();
                            continue;
                        }
                        // current is set and upload is called while lock is held, so finishItem
                        // cannot clear current before the wait starts. If the uploader finishes on
                        // this same thread, the reentrant lock lets finishItem set current to null
                        // first, and the loop below exits without waiting.
                        synchronized (lock) {
                            current = item;
                            upload(item, new TrackItemConsumer(this, item));
                            while (current == item) {
                                // wait releases lock, which lets finishItem on another thread take
                                // it and notify.
                                lock.wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the consumer loop for good; items queued afterwards wait
                    // until the process restarts.
                    Logger.warn("Tracker.TrackQueue", e.getMessage());
                }
            }

            void upload(TrackItem item, TrackItemConsumer listener) {
                try {
                    // The class needs a no-argument constructor and must implement Uploader;
                    // otherwise the catch below reports it.
                    Uploader uploader = (Uploader) Class.forName(item.uploaderClzName)
                            .getDeclaredConstructor().newInstance();
                    uploader.upload(item.type, item.key, item.data, listener);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Logger.error("Tracker.TrackQueue", e);
                    // A reflection or cast error is reported to the listener as code 0, with the
                    // exception text as the response.
                    listener.onFailure(0, e.toString());
                }
            }

            void finishItem(TrackItem item) {
                // The item leaves the store before current is cleared, so a flush running at the
                // same moment cannot requeue it.
                item.remove();
                synchronized (lock) {
                    current = null;
                    lock.notifyAll();
                }
            }
        }
    }
}
