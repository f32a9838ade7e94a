/*
 * Fetches mood entries of one type for a user from the connect server. It builds the URL as base +
 * type + "/" + userId and runs a synchronous request with method code 0 and a JSON content-type
 * header but no body. The string response reaches the caller's listener through a
 * ResponseDispatcher.
 */
package net.talveren.asdk.core.social;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.request.util.HttpMethodParser;

public final class MoodEntriesClient {
	private String baseUrl;
	private String lastUrl;
	private int lastMethod;
	private RequestBuilder request;

	public MoodEntriesClient(final ServerUrls urls) {
		StringBuilder sb = new StringBuilder();
		sb.append(urls.getConnectUrl()).append("/api/rest/mood/entries/");
		baseUrl = sb.toString();
	}

	public final void fetchMoodEntries(final String type, final String userId, final ResponseListener<String> listener) {
		StringBuilder sb = new StringBuilder();
		// For type t and user u the URL is {connect}/api/rest/mood/entries/t/u.
		sb.append(this.baseUrl).append(type).append('/').append(userId);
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
