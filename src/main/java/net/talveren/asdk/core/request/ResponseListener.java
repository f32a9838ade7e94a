package net.talveren.asdk.core.request;

import org.apache.http.HeaderIterator;

/**
 * Listener for asynchronized requesting.
 *
 * @param <T> Type of the response body.
 */
public interface ResponseListener<T> {
	/**
	 * Error handling when failed the requesting.
	 *
	 * @param statusCode   REST-Status code.
	 * @param headerItr  HTTP Header information iterator.
	 * @param body   Response data.
	 */
	void onFailure(int statusCode, HeaderIterator headerItr, String body);
	
	/**
	 * Success handling when successful requesting.
	 *
	 * @param statusCode   REST-Status code.
	 * @param headerItr  HTTP Header information iterator.
	 * @param body   Response data.
	 */
	void onSuccess(int statusCode, HeaderIterator headerItr, T body);
}
