/*
 * Runs each request on a new RealHttpClient configured with a redirect handler that refuses
 * redirects, so a 3xx response is returned to the caller as it is. Every request is marked to
 * accept gzip and to close the connection. Failures are logged and reported as a null response.
 */
package net.talveren.asdk.core.request;

import net.talveren.asdk.core.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultRedirectHandler;

public class DefaultHttpExecutor implements HttpExecutor {
	
	private static final String TAG = DefaultHttpExecutor.class.getSimpleName();
    
    protected DefaultRedirectHandler redirectHandler;
    
    public DefaultHttpExecutor() {
        // Subclasses may replace this protected handler, since execute reads it on every call.
        this.redirectHandler = new NoRedirectHandler(this);
    }
    
	@Override
	public final HttpResponse execute(HttpUriRequest req) {
		HttpResponse resp = null;
		try {			
			RealHttpClient client = new RealHttpClient();
		    client.setRedirectHandler(this.redirectHandler);
		    // Pairs with BaseResponseHandler, which unzips bodies whose Content-Encoding lists
		    // gzip.
		    req.setHeader("Accept-Encoding", "gzip");
		    req.setHeader("Connection", "close");	
		    try {
		        resp = client.execute(req);
		    }
		    catch (Exception e) {
		        RequestLogger.getInstance().logError(TAG, "RealHttpExecuter.execute failed:" + e.toString());
		    }					
		}
		catch (Exception e) {
		    // Catches failures from creating or configuring the client; failures of the request
		    // itself are handled by the inner catch.
		    Logger.logException(TAG, e);
		}
		return resp;
	}				
}
