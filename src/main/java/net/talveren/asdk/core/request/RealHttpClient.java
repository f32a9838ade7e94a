package net.talveren.asdk.core.request;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client that DefaultHttpExecutor sends with.
 */
final class RealHttpClient extends DefaultHttpClient {
}
