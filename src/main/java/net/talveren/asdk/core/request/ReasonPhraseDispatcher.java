package net.talveren.asdk.core.request;

import org.apache.http.HeaderIterator;

/**
 * ResponseDispatcher for String bodies that prefixes failure bodies with the reason phrase.
 *
 */
public final class ReasonPhraseDispatcher extends ResponseDispatcher<String> {
	/**
	 * Constructor.
	 *
	 * @param l  Delegate listener.
	 */
	public ReasonPhraseDispatcher(ResponseListener<String> l) {
		super(l);
	}

	/**
	 * Failed error handling.
	 *
	 * @param statusCode HTTP Status code. 
	 * @param headerItr  HTTP Header information iterator.
	 * @param json Information of error response.
	 * @param exception The string showing exception. 
	 */
	@Override
	protected final void handleFailure(int statusCode, HeaderIterator headerItr,
			String json, String exception) {
		// The reason phrase arrives here as the exception argument.
		if (null != listener) {
			// The listener receives "reason:json". A null value on either side appears as the text
			// "null", for example "Not Found:null".
			listener.onFailure(statusCode, headerItr, exception + ":" + json);
		}
	}
}
