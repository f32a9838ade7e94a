/*
 * Routes a finished Response to a ResponseListener by its status code. Codes from 200 to 399 go to
 * onSuccess with the body. Every other case goes through handleFailure, which subclasses may
 * override: this includes the status 0 of a Response built from an exception, and a null holder,
 * which is reported as 400. When the failure body is a String and the auth mode is 3-legged, the
 * body is first parsed as a FailureResponse and its handleError is run. setAuthMode returns this,
 * so it chains after the constructor.
 */
package net.talveren.asdk.core.request;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.RequestTypes.AuthType;
import net.talveren.lib.json.core.parser.JsonException;
import net.talveren.lib.json.core.parser.JsonParser;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpStatus;

/**
 * Response handler of REST.
 *
 * @param <T> Type of the response body.
 */
public class ResponseDispatcher<T> {

	private static final String logTag = ResponseDispatcher.class.getSimpleName();
	protected ResponseListener<T> listener;
	/**
	 * Taken from ServiceLocator at construction and used only to parse failure bodies.
	 */
	protected JsonParser jsonParser;

	/**
	 * Defaults to 3-legged, so failure bodies are parsed unless a caller sets another mode.
	 */
	protected AuthType authMode = AuthType._3LEGGED;
	
	/**
	 * Constructor.
	 *
	 * @param l  Delegate listener.
	 */
	public ResponseDispatcher(ResponseListener<T> l) {
		listener = l;
		jsonParser = ServiceLocator.get(JsonParser.class);
	}
	
	public final ResponseDispatcher<T> setAuthMode(AuthType authMode) {
		this.authMode = authMode;
		return this;
	}	

	/**
	 * Failed error handling.
	 *
	 * @param statusCode HTTP Status code.
	 * @param headerItr  HTTP Header information iterator. 
	 * @param json  Information of error response.
	 * @param exception  The string showing exception.
	 */
	protected void handleFailure(int statusCode, HeaderIterator headerItr, String json, String exception) {
		// This base version drops the exception text; the listener receives only the body.
		if (null != listener) {
			listener.onFailure(statusCode, headerItr, json);
		}
	}

	public void handleResponse(Response<T> holder) {
		if (null == holder) {
			handleFailure(HttpStatus.SC_BAD_REQUEST, null, null, "holder is null");
		} else if (HttpStatus.SC_OK <= holder.statusCode && holder.statusCode < HttpStatus.SC_BAD_REQUEST) {
			int statusCode = holder.statusCode;
			HeaderIterator headerItr = holder.getHeaders();
			T data = holder.body;
			if (null != listener) {
				listener.onSuccess(statusCode, headerItr, data);
			}
		} else {
			if (holder.body instanceof String) {
				String errJson = (String)holder.body;
				if (authMode == AuthType._3LEGGED) {
					if (null != errJson) {
						try {
							FailureResponse reason = jsonParser.fromJson(errJson, FailureResponse.class);
							if (null != reason) {
								reason.handleError();
							}
						} catch (JsonException e) {
							// A parse error is only logged; the failure still reaches the listener
							// below.
							Logger.d(logTag, "Failed to parse failure response: " + errJson +", exception: " + e.getMessage());
						}
					}
				}
				handleFailure(holder.statusCode, holder.getHeaders(), errJson, holder.reasonPhrase);
			} else {
				// A body that is not a String is not passed on; the listener receives null.
				handleFailure(holder.statusCode, holder.getHeaders(), null, holder.reasonPhrase);
			}
		}
	}
}
