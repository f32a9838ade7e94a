package net.talveren.asdk.core.request;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Implementations signal failure by returning null rather than throwing.
 */
public interface HttpExecutor {    
    /**
     * Execute server call
     *
     * @param req
     *            HttpRequest instance
     * @return HttpResponse if success, otherwise null
     */
    HttpResponse execute(HttpUriRequest req);
}
