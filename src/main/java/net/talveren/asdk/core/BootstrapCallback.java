/*
 * Ends the timing of the bootstrap request either way: a success records url_load_end, submits the
 * item, stores the body and marks BootstrapLauncher as bootstrapped; a failure records its error
 * event, submits the item and logs the status code, leaving the flag untouched.
 */
package net.talveren.asdk.core;

import android.content.ContentValues;

import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.session.JsonStorage;

import org.apache.http.HeaderIterator;

/**
 * Ends the bootstrap timing and keeps the answer in JsonStorage under the key "bootstrap".
 */
final class BootstrapCallback implements ResponseListener<String> {
  final PerformanceTracker tracker;
  final PerformanceItem item;

  BootstrapCallback(PerformanceTracker tracker, PerformanceItem item) {
    this.tracker = tracker;
    this.item = item;
  }

  @Override
  public final void onSuccess(int statusCode, HeaderIterator headers, String body) {
    // Each path records its mark before submitItem hands the item on.
    tracker.recordItem(item, "url_load_end");
    tracker.submitItem(item);
    ContentValues values = new ContentValues();
    values.put("_key", "bootstrap");
    values.put("_filter", "bootstrap");
    values.put("_filtersub", "");
    values.put("_json_string", body);
    ServiceLocator.get(JsonStorage.class).upsert(values);
    // Set only after the body has been stored, so a true flag follows a completed upsert.
    BootstrapLauncher.bootstrapped = true;
  }

  @Override
  public final void onFailure(int statusCode, HeaderIterator headers, String body) {
    tracker.recordItem(item, "url_laod_error");
    tracker.submitItem(item);
    Logger.warn("Bootstrap", "bootstrap failed: " + statusCode);
  }
}
