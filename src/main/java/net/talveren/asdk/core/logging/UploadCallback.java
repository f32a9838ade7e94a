/*
 * Response listener for uploads that releases the waiting thread through the latch on both success
 * and failure; on success it also passes the response, cast to String, to the uploader's
 * observers.
 */
package net.talveren.asdk.core.logging;

import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class UploadCallback implements ResponseListener {
    
    UploadCallback(Uploader uploader, CountDownLatch latch) {
        this.owner = uploader;
        this.latch = latch;
    }
    
    @Override
    public final void onFailure(int statusCode, HeaderIterator headers,
            String message) {
        latch.countDown();
    }

    @Override
    public final void onSuccess(int statusCode, HeaderIterator headers, Object response) {
        String value = (String)response;
        // Counting down first lets the waiter resume before the observers are notified.
        latch.countDown();
        owner.observable.notifyObservers(value);
    }
    
    final CountDownLatch latch;
    final Uploader owner;
    
}
