package net.talveren.asdk.core.request.util;

import net.talveren.asdk.core.request.RequestTypes.HttpMethod;

/**
 * Utility class which converts a request type code or name into an HttpMethod.
 *
 */
public final class HttpMethodParser {

	/**
	 * Get the HttpMethod from code.
	 *
	 * @param method request type.
	 * @return HTTP request type.
	 */
	public static HttpMethod fromCode(int method) {
		// Codes 0 through 3 map to GET, POST, PUT and DELETE. Any other code throws.
		HttpMethod meth = null;
		if (0 == method) {
			meth = HttpMethod.GET;
		} else if (1 == method) {
			meth = HttpMethod.POST;
		} else if (2 == method) {
			meth = HttpMethod.PUT;
		} else if (3 == method) {
			meth = HttpMethod.DELETE;
		} else {
			throw new IllegalStateException();
		}
		return meth;
	}
	
	/**
	 * get the HttpMethod from String name.
	 * @param method Request type.
	 * @return HTTP request type.
	 */
	public static HttpMethod fromName(String method) {
		HttpMethod meth = null;
		// Matching is case-insensitive. A null name throws NullPointerException, and an unknown
		// name throws IllegalStateException.
		if ("get".equals(method.toLowerCase())) {
			meth = HttpMethod.GET;
		} else if ("post".equals(method.toLowerCase())) {
			meth = HttpMethod.POST;
		} else if ("put".equals(method.toLowerCase())) {
			meth = HttpMethod.PUT;
		} else if ("delete".equals(method.toLowerCase())) {
			meth = HttpMethod.DELETE;
		} else {
			throw new IllegalStateException();
		}
		return meth;
	}
	
}
