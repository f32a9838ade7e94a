/*
 * Sends a notification request through ApiRequest only when AuthService reports an authorized
 * user; otherwise it logs the skip and sends nothing. Both methods first start a performance item
 * in the OS category and record "url_load_start". If no PerformanceTracker is registered, they log
 * an error and do not send the request at all. postQuery is static and passes the caller's
 * listener straight on. getQuery instead wraps the listener in a PerformanceListener, so the same
 * item is marked and submitted when the response arrives.
 */
package net.talveren.asdk.core.request.util;

import java.util.Map;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.EventTypes.Category;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.AppConfig;

/**
 * Requesting class of notification.
 *
 */
public class NotificationQuery {
	private static final String logTag = NotificationQuery.class.getName();

	/**
	 * Request with URL and POST method.
	 *
	 * @param l  Listener for request result.
	 * @param url  URL for requesting.
	 * @param params  Parameter for requesting.
	 */
	public static void postQuery(Map<String, Object> params, String url, ResponseListener<String> l) {
		AuthService authService = ServiceLocator.get(AuthService.class);
		// Authorization is checked before the tracker lookup, so an unauthorized call leaves no
		// performance record.
		if (authService.isAuthorized() == true) {
			String appID = AppConfig.getApplicationId();
			ApiRequest api = new ApiRequest(appID);
			
			PerformanceTracker manager = ServiceLocator.get(PerformanceTracker.class);
			if (null == manager ) {
				Logger.e(logTag, "PerformanceTracker is null.");
			} else {
				PerformanceItem performance = manager.startItemWithIndex(Category.OS, 36);
				manager.recordItem(performance, "url_load_start");
				
				// The HTTP method is given to ApiRequest by name, here "post".
				api.request(url, "post", params, l);
			}
		} else {
			Logger.info(logTag, "Not login. send notification update query is skipped.");
		}
	}

	/**
	 * Request with URL and GET method.
	 *
	 * @param l  Listener for request result.
	 * @param url  URL for requesting.
	 * @param params  Parameter for requesting.
	 */
	public final void getQuery(Map<String, Object> params, final String url, final ResponseListener<String> l) {
		AuthService authService = ServiceLocator.get(AuthService.class);
		if (authService.isAuthorized() == true) {
			String appID = AppConfig.getApplicationId();
			final ApiRequest api = new ApiRequest(appID);

			final PerformanceTracker performanceManager =
				ServiceLocator.get(PerformanceTracker.class);
			if (null == performanceManager) {
				Logger.e(logTag, "PerformanceTracker is null.");
			} else {
				final PerformanceItem performance =
					performanceManager
					.startItemWithIndex(Category.OS, 36);
				performanceManager.recordItem(performance, "url_load_start");
				
				// The wrapper records the load end or error on the item started above and submits
				// it before calling l.
				ResponseListener<String> listener = new PerformanceListener(this, performanceManager, performance, l);
				api.request(url, "get", params, listener);
			}
		} else {
			Logger.info(logTag, "Not login. send notification update query is skipped.");
		}
	}
}
