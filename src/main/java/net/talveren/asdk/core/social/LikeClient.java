/*
 * Sends like and unlike requests for moods and photo items of a post to the connect server's like
 * endpoint. Each public call builds a URL from post and user ids and passes it, with a method
 * code, to one shared sender. The sender attaches an empty JSON object body and a JSON content
 * type and runs the request synchronously. The string response goes to the caller's listener
 * through a ResponseDispatcher.
 */
package net.talveren.asdk.core.social;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.request.util.HttpMethodParser;

import org.apache.http.entity.StringEntity;

public class LikeClient {
	private static final String TAG = LikeClient.class.getSimpleName();

	private String baseUrl;
	private String lastPath;
	private int lastMethod;
	private RequestBuilder request;

	/**
	 * The base URL ends in a slash, so ids append directly.
	 */
	public LikeClient(final ServerUrls urls) {
		StringBuilder sb = new StringBuilder();
		sb.append(urls.getConnectUrl()).append("/api/rest/like/");
		baseUrl = sb.toString();
	}

	/**
	 * For base B, post p1 and user u2 this yields B + "p1/u2/mood"; ids are appended without
	 * encoding.
	 */
	private String moodUrl(final String postId, final String userId) {
		StringBuilder sb = new StringBuilder(this.baseUrl);
		sb.append(postId).append('/').append(userId).append("/mood");
		return sb.toString();
	}

	private String photoUrl(final String postId, final String userId) {
		StringBuilder sb = new StringBuilder(this.baseUrl);
		sb.append(postId).append('/').append(userId).append("/photo");
		return sb.toString();
	}

	private void sendRequest(final String url, final int method, final ResponseListener<String> listener) {
		StringEntity entity;
		try {
			// If this throws, the catch only logs and no request is sent, yet the URL and method
			// are still recorded below.
			entity = new StringEntity("{}", "UTF-8");
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			StringResponseHandler handler = new StringResponseHandler();
			ResponseDispatcher callback = new ResponseDispatcher(listener);
			if (request == null) {
				new RequestBuilder(url, HttpMethodParser.fromCode(method)).setEntity(entity).setHeaders(headers).setSync(true).execute(handler, callback);
			} else {
				request.setEntity(entity).setHeaders(headers).setSync(true).execute(handler, callback);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.printStackTrace(TAG, e);
		}
		this.lastPath = url;
		this.lastMethod = method;
	}

	public final void likeMood(final String postId, final String userId, final ResponseListener<String> listener) {
		// Like calls pass method code 1 and unlike calls pass code 3, resolved by
		// HttpMethodParser.fromCode.
		sendRequest(moodUrl(postId, userId), 1, listener);
	}

	public final void unlikeMood(final String postId, final String userId, final ResponseListener<String> listener) {
		sendRequest(moodUrl(postId, userId), 3, listener);
	}

	public final void likePhotoItem(final String postId, final String userId, final ResponseListener<String> listener) {
		sendRequest(photoUrl(postId, userId), 1, listener);
	}

	public final void unlikePhotoItem(final String postId, final String userId, final ResponseListener<String> listener) {
		sendRequest(photoUrl(postId, userId), 3, listener);
	}
}
