package net.talveren.asdk.core.request;

import org.apache.http.HttpResponse;

/**
 * Interface for http response parser
 *
 * @hide
 */
public interface ResponseHandler<T> {
    /**
     * @param resp https response
     * @return generated result
     */
    T parse(HttpResponse resp);
}
