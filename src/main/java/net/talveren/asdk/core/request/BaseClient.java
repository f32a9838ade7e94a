/*
 * Sends one REST call per execute: it builds an Apache HTTP request for the given method and URI,
 * adds caller headers, a stored cookie and the device locale, signs it according to the auth mode,
 * and runs it through the HttpExecutor. The result is wrapped in a Response built with the
 * caller's ResponseHandler and passed to the ResponseDispatcher, either on the calling thread or,
 * through ClientTask, after an AsyncTask finishes. Calls made on the main thread are always run
 * asynchronously. A static initializer posts AsyncTaskPreloader to the main looper when the class
 * is first loaded.
 */
package net.talveren.asdk.core.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.util.CoreUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Basic client to make REST API calls.
 *
 * @hide
 */
public final class BaseClient {
            
    /**
     * Both collaborators are fixed at construction and are never null, because the constructor
     * rejects null for either one.
     */
    private HttpExecutor httpExecutor;
    private AuthService authorizer;
            
    /**
     * Initialize new client with specific http executer and authorizer
     *
     * @param exe
     *            http executer
     * @param auth
     *            authorizer implementation
     */
    /* package */ BaseClient(HttpExecutor exe, AuthService auth) {
        if (exe == null) {
            throw new IllegalArgumentException("Null HttpExecuter when initialize GreeBaseClient");
        }
        if (auth == null) {
            throw new IllegalArgumentException("Null IAuthorizer when initialize GreeBaseClient");
        }
        this.httpExecutor = exe;
        this.authorizer = auth;       
    }    
    
    /**
     * Caller headers are copied first, and entries with null values are skipped. The stored cookie
     * for the request host is added only when the caller map has no key spelled exactly "Cookie",
     * so a lowercase "cookie" key does not count. An empty cookie string is not sent.
     */
    private static void applyHeaders(HttpUriRequest req, Map<String, String> headers) {        
        String cookieStr = CookieUtils.getCookieHeader(req.getURI().getHost());
        boolean hasCookie = false;        
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (key.equals("Cookie")) {
                    hasCookie = true;
                }
                String value = entry.getValue(); 
                if (value != null) {
                    req.setHeader(key, value);
                }                
            }
        }
        if (!hasCookie && (cookieStr != null && cookieStr.length() > 0)) {
            req.setHeader("Cookie", cookieStr);
        }
        // This is set after the caller headers, so it replaces any Accept-Language they supplied;
        // Locale.toString gives values such as "en_US".
        final String lang = Locale.getDefault().toString();
        req.setHeader("Accept-Language", lang);
    }
    
    /**
     * Runs the executor on an AsyncTask worker thread and delivers the Response in onPostExecute
     * on the main thread. The task is raw, so its parameters arrive as Object[].
     */
    private final class ClientTask<T> extends AsyncTask {

        private ResponseDispatcher<T> callback;

        private ResponseHandler<T> parser;

        public ClientTask(ResponseDispatcher<T> rsp, ResponseHandler<T> parser) {
            this.callback =  rsp;
            this.parser = parser;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast holds because execute below always passes an HttpUriRequest[]; only the
            // first element is sent.
            HttpUriRequest[] urls = (HttpUriRequest[]) params;
            // Stays null when no request was given or the executor returned null, and the callback
            // then receives null.
            Response response = null;
            if (urls.length > 0) {
                HttpUriRequest req = urls[0];
                RequestLogger.getInstance().logRequest(req, false);
                HttpResponse resp = httpExecutor.execute(req);
                if (resp != null) {
                    response = new Response<T>(parser, resp);
                }
            }
            return response;
        }
      
        @Override
        protected final void onPostExecute(Object result) {
            Response response = (Response) result;
            RequestLogger.getInstance().logResponse(response);
            callback.handleResponse(response);
        }
    }

    static {
        // Posting AsyncTaskPreloader to the main looper makes Class.forName load and initialize
        // AsyncTask on the main thread, whichever thread first touches BaseClient.
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new AsyncTaskPreloader());
    }
    
    /* package */ final <T> void execute(URI uri, RequestTypes.HttpMethod methodType, Map<String, 
        String> headers, HttpEntity entity, boolean sync, 
        ResponseDispatcher<T> callback, ResponseHandler<T> parser, RequestTypes.AuthType authMode) {
        
        // With 3-legged auth, an unauthorized user gets an error Response right away, without any
        // network call, but only while CoreUtil.needsAuthorization() is true.
        if (authMode == RequestTypes.AuthType._3LEGGED && (CoreUtil.needsAuthorization() && !authorizer.isAuthorized())) {
            Response response = new Response("User is not logged in");
            callback.handleResponse(response);
        }
        else {
            try {
                HttpUriRequest req = null;                                
                if (uri == null) {
                    RequestLogger.getInstance().logError("GreeBaseClient", "uri is null");
                } else {                    
                    // A null methodType makes this switch throw NullPointerException, which the
                    // catch below turns into a null callback response.
                    switch (methodType) {
                       case GET:
                           req = new HttpGet(uri);
                           break;
                       case POST:
                           req = new HttpPost(uri);
                           // Only POST and PUT carry a body; an entity passed with GET or DELETE
                           // is ignored.
                           if (entity != null) {
                               ((HttpPost) req).setEntity(entity);
                           }
                           break;
                       case PUT:
                           req = new HttpPut(uri);
                           if (entity != null) {
                               ((HttpPut) req).setEntity(entity);
                           }
                           break;
                       case DELETE:
                           req = new HttpDelete(uri);
                           break;
                       default:
                           throw new RuntimeException("Specify BaseClient.METHOD_TYPE to methodType: " + methodType);
                    }
                    // Headers are applied after the request exists because the cookie lookup uses
                    // the host of the request URI.
                    applyHeaders(req, headers);                    
                }                                                
                // _NONE has no case, so such requests are sent unsigned. _3LEGGED uses the user
                // signature and _2LEGGED uses the app signature.
                switch (authMode) {
                case _3LEGGED:
                    this.authorizer.signRequest(req);
                    break;
                case _2LEGGED:
                    this.authorizer.signAppRequest(req);
                    break;
                }
                
                // A sync request made on the main thread is switched to async here, so the network
                // call never runs on the UI thread and the callback fires later from
                // onPostExecute.
                final Looper main = Looper.getMainLooper();
                if (main.getThread() == Thread.currentThread()) {
                    RequestLogger.getInstance().logMessage("GreeBaseClient", 
                        "Call request from UI thread, but sync is set to true, SDK do not allow this, override this to use async");
                    sync = false;
                }
                // The sync path blocks the caller for the whole HTTP call and invokes the callback
                // before execute returns.
                if (sync) {
                    RequestLogger.getInstance().logRequest(req, sync);
                    HttpResponse response = this.httpExecutor.execute(req);
                    Response result = null;
                    if (response != null) {
                       result = new Response<T>(parser, response);
                    }
                    RequestLogger.getInstance().logResponse(result);
                    callback.handleResponse(result);
                }
                else {                          
                    new ClientTask<T>(callback, parser).execute(new HttpUriRequest[]{req});                    
                }
            } 
            catch (Exception e) {
                // Any exception from building, signing, synchronous execution or the callback
                // itself lands here, and the callback is then invoked with null.
                RequestLogger.getInstance().logException("GreeBaseClient", e);
                callback.handleResponse(null);
            }
        }
    }           
}
