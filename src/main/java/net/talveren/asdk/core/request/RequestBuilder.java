/*
 * Collects the settings of one HTTP call through chained setters, then hands them to a fresh
 * BaseClient built from HttpExecutorFactory and the AuthService in ServiceLocator. The defaults
 * are 3-legged auth, no headers, no entity and asynchronous delivery. A null or unparsable url
 * never reaches the network; instead the callback receives handleFailure with status 400 and a
 * message.
 */
package net.talveren.asdk.core.request;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;

public class RequestBuilder {
    private static final String TAG = RequestBuilder.class.getSimpleName();
    
    protected String url;
    protected RequestTypes.HttpMethod httpMethod;
    protected RequestTypes.AuthType authType = RequestTypes.AuthType._3LEGGED;
    protected Map<String, String> headers = null;
    protected HttpEntity entity = null;
    protected boolean sync = false;
    protected Gson gson;
    
    /**
     * Parses through URL first, so a string without a scheme such as "abc" fails as
     * MalformedURLException. Errors are logged and null is returned.
     */
    private static URI toUri(String url) {
        URI uri = null;
        try {
            uri = new URL(url).toURI();
        } 
        catch (URISyntaxException e) {
            RequestLogger.getInstance().logError(TAG, e.getMessage());
        } 
        catch (MalformedURLException e) {
            RequestLogger.getInstance().logError(TAG, e.getMessage());
        }
        return uri;
    }
    
    private static <T> void sendError(ResponseDispatcher<T> callback, String message) {
        callback.handleFailure(400, null, null, message);
    }
    
    public RequestBuilder(String url, RequestTypes.HttpMethod httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.gson = ServiceLocator.get(Gson.class);
    }
    
    public final RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
    
    public final RequestBuilder setAuthType(RequestTypes.AuthType authType) {
        this.authType = authType;
        return this;
    }
    
    public final RequestBuilder setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }
    
    public final RequestBuilder setSync(boolean sync) {
        this.sync = sync;
        return this;
    } 
    
    /**
     * Each call builds a new executor and client, so nothing is shared between calls. The client
     * is built before the url check, so a null AuthService makes the BaseClient constructor throw
     * IllegalArgumentException even when the url is null.
     */
    public final <T> void execute(ResponseHandler<T> responseParser, ResponseDispatcher<T> callback) {
        HttpExecutor exe = HttpExecutorFactory.create();
        AuthService auth = ServiceLocator.get(AuthService.class);
        BaseClient client = new BaseClient(exe, auth);
        if (this.url == null) {
            sendError(callback, "url is null");
        }
        else {
            URI uri = toUri(this.url);
            if (uri != null) {
                client.execute(uri, this.httpMethod, this.headers,
                        this.entity, this.sync, callback, responseParser, authType);
            }
            else {
                sendError(callback, "url could not convert to uri");
            }
        }
    }    
}
