/*
 * Enumerates the HTTP methods that BaseClient can build and the auth modes that decide how it
 * signs a request.
 */
package net.talveren.asdk.core.request;

public final class RequestTypes {

    public static enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    public static enum AuthType {
        _3LEGGED,
        _2LEGGED,
        _NONE
    }
}
