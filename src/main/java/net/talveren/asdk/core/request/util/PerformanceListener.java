/*
 * Wraps a caller's listener so that the performance item for a request gets a final mark and is
 * submitted before the result is passed on unchanged.
 */
package net.talveren.asdk.core.request.util;

import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

/**
 * Records the end of the load on the performance item, then passes the result on.
 */
final class PerformanceListener implements ResponseListener<String> {
	final NotificationQuery outer;
	final PerformanceTracker performanceManager;
	final PerformanceItem timer;
	final ResponseListener<String> delegate;
	
	PerformanceListener(NotificationQuery outer,
			PerformanceTracker performanceManager,
			PerformanceItem timer,
			ResponseListener<String> delegate) {
		this.outer = outer;
		this.performanceManager = performanceManager;
		this.timer = timer;
		this.delegate = delegate;
	}

	@Override
	public final void onFailure(int statusCode, HeaderIterator headerItr, String data) {
		// The item is recorded and submitted before delegating, so it is closed even if the
		// delegate throws.
		performanceManager.recordItem(timer, "url_laod_error");
		performanceManager.submitItem(timer);
		
		delegate.onFailure(statusCode, headerItr, data);
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headerItr, String data) {
		// Success follows the same order; the delegate receives the same status, headers and body
		// it would have received without the wrapper.
		performanceManager.recordItem(timer, "url_load_end");
		performanceManager.submitItem(timer);
		
		delegate.onSuccess(statusCode, headerItr, data);
	}
}
