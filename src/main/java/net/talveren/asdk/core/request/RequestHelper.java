package net.talveren.asdk.core.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.request.RequestTypes.AuthType;
import net.talveren.asdk.core.request.RequestTypes.HttpMethod;
import net.talveren.asdk.core.request.util.HttpMethodParser;

import org.apache.http.entity.StringEntity;

/**
 * High level utility class of network requesting.
 */
public class RequestHelper {
	/**
	 * Requesting by json.
	 *
	 * @param url  URL for requesting.
	 * @param method  Request type.
	 * @param json  Request registered data.
	 * @param sync  If set to true, build the synchronous request.
	 * @param l  Delegate listener.
	 */
	public static void sendJsonRequest(
			String url, 
			int method, 
			String json, 
			boolean sync, 
			ResponseListener<String> l) {
		// Sent with no authentication, unlike requestWithHttpMethod which uses two-legged auth.
		String contType = "Content-Type";
		Map<String, String> headers = new HashMap<String, String>(1);
		headers.put(contType, "application/json");

		ResponseHandler<String> handler = new StringResponseHandler();

		StringEntity entity = null;
		// A null json sends no body; if UTF-8 encoding fails, the request still goes out with a
		// null entity.
		if (null != json) {
			try {
				entity = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		AuthType authtype = AuthType._NONE;
		ResponseDispatcher<String> response = new ResponseDispatcher<String>(l)
			.setAuthMode(authtype);
		
		// An unknown method code throws IllegalStateException before any request is built.
		RequestBuilder req = new RequestBuilder(url, HttpMethodParser.fromCode(method))
			.setHeaders(headers)
			.setAuthType(authtype)
			.setSync(sync)
			.setEntity(entity);
			req.execute(handler, response);
	}
	
	/**
	 * Requesting with data.
	 *
	 * @param url  URL for requesting.
	 * @param method  Request type.
	 * @param json  Request registered data.
	 * @param l  Delegate listener.
	 */
	public static void requestWithBody(String url, 
				String method, 
				String json, 
				ResponseListener<String> l) {
		sendRequest(url, method, json, l);
	}

	/**
	 * Requesting without data.
	 *  
	 * @param url  URL for requesting.
	 * @param method  Request type.
	 * @param l  Delegate listener.
	 */
	public static void requestWithMethod(String url, 
			String method, 
			ResponseListener<String> l) {
		sendRequest(url, method, null, l);
	}
	
	/**
	 * All methods routed here share these fixed settings: two-legged auth, asynchronous, no body.
	 */
	private static void requestWithHttpMethod(String url,
			HttpMethod method,
			ResponseListener<String> l) {
		final String contentType = "Content-Type";
		
		final Map<String, String> headers = new HashMap<String, String>(1);
		headers.put(contentType, "application/json");

		final ResponseHandler<String> handler = new StringResponseHandler();
		
		final AuthType authtype = AuthType._2LEGGED;
		final ResponseDispatcher<String> response = new ResponseDispatcher<String>(l)
			.setAuthMode(authtype);
		
		final RequestBuilder request = 
				new RequestBuilder(url, method)
			.setHeaders(headers)
			.setEntity(null)
			.setAuthType(authtype)
			.setSync(false);
		
		request.execute(handler, response);
	}

	public static void requestGet(String url,
			ResponseListener<String> l) {
		// Code 0 maps to GET in HttpMethodParser.fromCode.
		requestWithHttpMethod(url, HttpMethodParser.fromCode(0), l);
	}
	/**
	 * Builds the request and sends it.
	 *
	 * @param url  URL for requesting.
	 * @param reqMethod  Request type.
	 * @param json  Request registered data.
	 * @param l  Delegate listener.
	 */
	private static void sendRequest(
			String url, 
			String reqMethod, 
			String json, ResponseListener<String> l) {
		// No auth type is set on the builder or the handler, so the handler keeps its default
		// three-legged mode.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");

		StringEntity entity = null;
		if (null != json) {
			try {
				entity = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		ResponseHandler<String> handler = new StringResponseHandler();
		ResponseDispatcher<String> response = new ResponseDispatcher<String>(l);

		// An unrecognised or null method name fails in HttpMethodParser.fromName before any
		// request is built.
		RequestBuilder req =
			new RequestBuilder(url, HttpMethodParser.fromName(reqMethod))
			.setHeaders(headers)
			.setEntity(entity)
			.setSync(false);
		req.execute(handler, response);
	}
	
	/**
	 * Requesting without data.
	 *  
	 * @param url  URL for requesting.
	 * @param method  Request type.
	 * @param l  Delegate listener.
	 */
	public static void requestWithMethodString(String url,
					String method,
					ResponseListener<String> l) {
		requestWithHttpMethod(url, HttpMethodParser.fromName(method), l);
	}
}
