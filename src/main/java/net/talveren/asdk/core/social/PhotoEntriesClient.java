/*
 * Fetches one page of a user's photo entries from the connect server and delivers the response
 * string to the caller's listener. The album id and paging window go in the query string. The
 * request runs synchronously with method code 0, a JSON content-type header and no body.
 */
package net.talveren.asdk.core.social;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.request.util.HttpMethodParser;

public final class PhotoEntriesClient {
	private String baseUrl;
	private String lastUrl;
	private int lastMethod;
	private RequestBuilder request;

	public PhotoEntriesClient(final ServerUrls urls) {
		StringBuilder sb = new StringBuilder();
		sb.append(urls.getConnectUrl()).append("/api/rest/photo/entries/");
		baseUrl = sb.toString();
	}

	public final void fetchPhotoEntries(final String userId, final String albumId, final int startIndex, final int count, final ResponseListener<String> listener) {
		StringBuilder sb = new StringBuilder();
		// Example: user u, album a, startIndex 20 and count 10 give
		// .../photo/entries/u?album_id=a&offset=20&limit=10; values are appended unencoded and
		// unchecked.
		sb.append(this.baseUrl).append(userId).append("?album_id=").append(albumId).append("&offset=").append(startIndex).append("&limit=").append(count);
		String url = sb.toString();
		// Request server
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		StringResponseHandler handler = new StringResponseHandler();
		ResponseDispatcher callback = new ResponseDispatcher(listener);
		if (request == null) {
			new RequestBuilder(url, HttpMethodParser.fromCode(0)).setHeaders(headers).setSync(true).execute(handler, callback);
		} else {
			request.setEntity(null).setHeaders(headers).setSync(true).execute(handler, callback);
		}

		this.lastUrl = url;
		this.lastMethod = 0;
	}
}
