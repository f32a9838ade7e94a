/*
 * Sends one app-signed (2-legged) request to a URL given as text, with the method given by name.
 * The body is read as a UTF-8 string and passed to the listener through a ResponseDispatcher.
 */
package net.talveren.asdk.core.request;

import net.talveren.asdk.core.request.util.HttpMethodParser;

public final class SimpleRequest {

	public static void send(String url, String methodName, ResponseListener<String> handler) {
        StringResponseHandler response = new StringResponseHandler();        
        RequestTypes.AuthType authType = RequestTypes.AuthType._2LEGGED;
        // The dispatcher and the builder are given the same auth mode.
        ResponseDispatcher<String> rh = new ResponseDispatcher<String>(handler).setAuthMode(authType);        
        new RequestBuilder(url, HttpMethodParser.fromName(methodName))
        .setAuthType(authType)
        .execute(response, rh);
    }
}
