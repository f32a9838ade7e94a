package net.talveren.asdk.core.request;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;

/**
 * Holds the body, status and headers of an HTTP response.
 *
 * @param <T> Type of the response body.
 */
public class Response<T> {
	/** Body */
	protected T body = null;
	/** HTTP status code */
	protected int statusCode = 0;
	/** Reason Phrase */
	protected String reasonPhrase = null;

	
	private HttpResponse httpResponse = null;
	private HeaderIterator headers = null;
	
	/**
	 * Constructor. 
	 *
	 * @param exp The string when exception occurs.
	 */
	public Response(String exp) {
		// Status 0 marks a response built from an exception; ResponseDispatcher treats it as a
		// failure, since it is below 200.
		statusCode = 0;
		body = null;
		headers = null;
		reasonPhrase = exp;
	}
	
	/**
	 * Constructor.
	 *
	 * @param handler Response handler of REST.
	 * @param httpResponse HTTP response.
	 */
	protected Response(ResponseHandler<T> handler, HttpResponse httpResponse) {
		if (null != handler){
			// The body is parsed before the status is read. The handler receives httpResponse even
			// when it is null.
			body = handler.parse(httpResponse);
		}

		if ( null != httpResponse) {
			statusCode = httpResponse.getStatusLine().getStatusCode();
			reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
		}
		this.httpResponse = httpResponse;
	}
	
	/**
	 * Copy constructor.
	 *
	 * @param src  Response to copy.
	 */
	protected Response(Response<T> src) {
		body = src.body;
		statusCode = src.statusCode;
		// For responses built from an HTTP response, headers stays null until getHeaders is
		// called. Copying before that copies null, but the copy still reads headers from the
		// shared httpResponse.
		headers = src.headers;
		reasonPhrase = src.reasonPhrase;
		httpResponse = src.httpResponse;
	}
	
	/**
	 * Get the header of the response. 
	 *
	 * @return Information of http header.
	 */
	@SuppressWarnings("unchecked")
	public final HeaderIterator getHeaders() {
		// Each call creates a fresh iterator when an HTTP response is held, so separate callers do
		// not share iteration state.
		if (null != httpResponse) {
			headers = httpResponse.headerIterator();
		}
		return headers;
	}
}
