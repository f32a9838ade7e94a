/*
 * Wraps a string response listener so that, however a request ends, the timing item gets a final
 * mark and is submitted through the requester's event tracker before the wrapped listener gets the
 * same status, headers and body unchanged.
 */
package net.talveren.asdk.core;

import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

/**
 * Ends the touch-session timing item, then hands the answer on.
 */
final class TouchSessionCallback implements ResponseListener<String> {
  final TouchSessionRequester requester;
  final PerformanceItem item;
  final ResponseListener<String> listener;

  TouchSessionCallback(TouchSessionRequester requester, PerformanceItem item,
      ResponseListener<String> listener) {
    this.requester = requester;
    this.item = item;
    this.listener = listener;
  }

  @Override
  public void onSuccess(int statusCode, HeaderIterator headers, String response) {
    // The mark is recorded before submitItem, so it is already on the item when the item is handed
    // over; url_load_end marks success.
    requester.eventTracker.recordItem(item, "url_load_end");
    requester.eventTracker.submitItem(item);
    listener.onSuccess(statusCode, headers, response);
  }

  @Override
  public void onFailure(int statusCode, HeaderIterator headers, String response) {
    requester.eventTracker.recordItem(item, "url_load_error");
    requester.eventTracker.submitItem(item);
    listener.onFailure(statusCode, headers, response);
  }
}
