/*
 * Writes debug logs of outgoing requests and their responses, but only when the config key
 * "enableRequestLogger" is "true"; that key is read once, when getInstance builds the single
 * shared instance. logRequest writes the host, path, query, method, any repeatable POST body, the
 * headers and the sync flag, then stores the current time. logResponse subtracts that stored time
 * to report elapsed milliseconds, followed by the status, reason phrase and headers. Because
 * startTime is one shared field, the elapsed time always counts from the most recent logRequest
 * call. Message, exception and error logging first split long text into lines of 100 characters.
 */
package net.talveren.asdk.core.request;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.util.AppConfig;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Utility class for printing log of requesting information when requesting. 
 *
 */
public class RequestLogger {
	/**
	 * Created lazily by getInstance; the constructor is private, so every caller shares this one
	 * object.
	 */
	private static RequestLogger instance = null;
	/**
	 * Set at the end of logRequest and read by logResponse; it stays -1 until a request has been
	 * logged.
	 */
	private long startTime = -1;

	private static final String logTag = RequestLogger.class.getSimpleName();

	/**
	 * Fixed at construction from AppConfig; every log method checks it first, so nothing is
	 * written while it is false.
	 */
	private boolean enabled = false;

	/**
	 * The number of single rows in the log.
	 */
	private static final int LOG_SPLIT_LINE_LEN = 100;
	
	/**
	 * It logs per 100 characters.
	 *
	 * @param str  The string of output.
	 * @return The string added break to entered string. 
	 */
	private static String formatLongString(String str) {
		// Stays null for null input, and the method then returns the text "null".
		ArrayList<String> list = null;
		if (null != str) {
			list = new ArrayList<String>();
			int remain = str.length();
			int pos = 0;
			// Cuts fixed 100-character chunks while at least 100 remain; for example, a
			// 250-character string becomes [0,100), [100,200) and [200,250); an empty string gives
			// an empty list and an empty result.
			while (0 != remain) {
				int endSpl;
				if (LOG_SPLIT_LINE_LEN <= remain) {
					endSpl = pos + LOG_SPLIT_LINE_LEN;
					remain -= LOG_SPLIT_LINE_LEN;
				} else {
					endSpl = str.length();
					str.substring(pos, endSpl);
					remain = 0;
				}
				String sub = str.substring(pos, endSpl);
				list.add(sub);
				pos = endSpl;
			}
		}

		String outformat = null;
		if (null == list) {
			outformat = "null";
		} else {
			// Each chunk is followed by a newline, so any non-empty result ends with a trailing
			// newline.
			StringBuilder stringBuilder = new StringBuilder();
			for (String sp : list){
				stringBuilder.append(sp).append('\n');;
			}
			outformat = stringBuilder.toString();
		}
		return outformat;
	}
	
	public static RequestLogger getInstance() {
		if (null == instance) {
			instance = new RequestLogger();
		}
		return instance;
	}
	
	
	/**
	 * Logging is enabled only if the key exists and its value equals exactly "true".
	 */
	private RequestLogger() {
		String isEnabled = "enableRequestLogger";
		if (AppConfig.has(isEnabled) &&
				AppConfig.get(isEnabled).equals("true")) {
			enabled = true;
		}
	}

	public final void logException(String tag, Exception ex) {
		if (enabled && (null != ex)) {
			String outformat = formatLongString(ex.getMessage());
			Logger.d(tag, outformat);
		}
	}

	public final void logMessage(String tag, String message) {
		if (enabled) {
			String outformat = formatLongString(message);
			Logger.d(tag, outformat);
		}
	}

	@SuppressWarnings("unused")
	public final void logError(String tag, String error) {
		if (enabled) {
			String outformat = formatLongString(error);
			Logger.e(tag, outformat);
		}
	}

	public final <T> void logResponse(Response<T> response) {
		if ((null != response) && (enabled)) {
			long responTime = System.currentTimeMillis()- startTime;
			StringBuilder stringBuilder = new StringBuilder();
			Logger.log(logTag, "<--[time used] " + responTime + " ms ---");
			stringBuilder.append("<--[response start]");

			stringBuilder.append("\n [status_code]:" + response.statusCode);
			stringBuilder.append("\n [reason_phrase]:" + response.reasonPhrase);


			// Each getHeaders call asks the underlying response for a new iterator, so reading
			// headers here does not use up the iterator a listener receives.
			HeaderIterator headerIterator = response.getHeaders();
			while (headerIterator != null && headerIterator.hasNext()) {
				Header header = headerIterator.nextHeader();
				stringBuilder.append("\n [header]k:").append(header.getName()).append(",v:").append(header.getValue());
			}
			stringBuilder.append("\n<--[response end]");
			Logger.log(logTag, stringBuilder.toString());
		}
	}

	public final void logRequest(HttpUriRequest request, boolean sync) {
		if (enabled) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("-->[request start]");
			URI uri = request.getURI();
			if (null != uri) {
				buffer.append("\n [host]:" + uri.getHost());
				buffer.append("\n [path]:" + uri.getPath());
				buffer.append("\n [query]:" + uri.getQuery());
				buffer.append("\n [method]:" + request.getMethod());
				String entityConteent = null;
				if (null != request) {
					try {
						// Only HttpPost bodies are logged; a repeatable entity can be read again
						// and still be sent, while a non-repeatable one is skipped because reading
						// it would consume it.
						if (request instanceof HttpPost) {
							HttpEntity entity = ((HttpPost)request).getEntity();
							if (null != entity) {
								boolean repeatable = entity.isRepeatable();
								if (repeatable) {
									entityConteent = EntityUtils.toString(entity, "UTF-8");
								} else {
									entityConteent = " non-repeatable, skip";
								}
								buffer.append("\n [entity]:" + entityConteent);
							}
						}
						
					} catch (ParseException e) {
						// If reading the body fails, the error is logged and the request log is
						// still written, just without the entity line.
						Logger.logException(entityConteent, e);
					} catch (IOException e) {
						Logger.logException(entityConteent, e);
					}
				}
			}
			Header[] headers = request.getAllHeaders();
			if (null != headers) {
				for (Header header : headers) {
					buffer.append("\n [header]k:").append(header.getName()).append(",v:").append(header.getValue());
				}
			}
			buffer.append("\n [sync]:" + sync);
			buffer.append("\n-->[request end]");
			Logger.log(logTag, buffer.toString());
			// The timestamp is taken after the request log is written, so the reported response
			// time does not include the cost of formatting this log.
			startTime = System.currentTimeMillis();
		}
	}
}
