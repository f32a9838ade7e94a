/*
 * Runnable that sends the consumer's item again through its callback, passing the same consumer as
 * listener for the result.
 */
package net.talveren.asdk.core.track;

/**
 * Uploads the consumer's item once more.
 */
final class TrackItemRetryTask implements Runnable {
    final TrackItemConsumer consumer;

    TrackItemRetryTask(TrackItemConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void run() {
        consumer.callback.upload(consumer.item, consumer);
    }
}
