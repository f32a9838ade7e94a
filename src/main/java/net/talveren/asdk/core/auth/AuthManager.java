package net.talveren.asdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.talveren.a.a.a.OAuthToken;
import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.TaskEventDispatcher;
import net.talveren.asdk.core.TouchSessionRequester;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.RequestTypes;
import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.asdk.core.util.ContextProvider;
import net.talveren.asdk.core.util.CredentialStore;
import net.talveren.oauth.client.exception.GreeException;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The AuthService: runs the login steps (SetupTask), gets the OAuth request and access tokens
 * from the platform, keeps the access token and signs the requests with it.
 */
public class AuthManager implements UserService {
    static final String TAG = AuthManager.class.getSimpleName();

    final Context context;
    /** The access token, its secret and verifier, kept in the preferences. */
    final TokenStore accessTokenStore;
    /** The request token while the user authorizes it. */
    final OAuthFileCache requestTokenCache;
    final TaskEventDispatcher eventDispatcher;
    final Map<String, Object> eventParams = new HashMap<String, Object>();

    AuthApi.AuthorizeListener authorizeListener;
    AuthApi.AuthorizeListener internalListener;
    AuthApi.LocalUserListener localUserListener;

    /** The consumer of the login in progress, holding its request token. */
    private volatile CommonsHttpOAuthConsumer requestConsumer;
    /**
     * The verifier of the login in progress; TokenRequest reads it on its worker thread.
     */
    private volatile String verifier;
    /**
     * Set by reset, cleared again when newSetupTask makes the next login.
     */
    private volatile boolean aborted;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AuthManager(Context context, TaskEventDispatcher eventDispatcher) {
        this.context = context;
        this.accessTokenStore = new TokenStore(context);
        this.requestTokenCache = new OAuthFileCache(context);
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Loads the signed-in user, again 3 seconds after each failure.
     */
    final class LocalUserUpdater {
        final AuthManager owner = AuthManager.this;
        /** Run once the user is loaded, before the local-user listener hears of it; may be null. */
        final Runnable loaded;

        LocalUserUpdater(Runnable loaded) {
            this.loaded = loaded;
        }

        void update() {
            Core.getInstance().updateLocalUser(new LocalUserCallback(this));
        }
    }

    /**
     * Runs one of signpost's token requests off the main thread, then answers on the main thread.
     */
    private final class TokenRequest implements Runnable {
        private final CommonsHttpOAuthConsumer consumer;
        private final boolean access;
        private final RequestCallback callback;
        private boolean done;
        private Object result;
        private GreeException error;

        TokenRequest(CommonsHttpOAuthConsumer consumer, boolean access, RequestCallback callback) {
            this.consumer = consumer;
            this.access = access;
            this.callback = callback;
        }

        /**
         * Runs twice: first on a worker thread for the network call, then on the main thread
         * through the handler, where done is set and only the callback runs.
         */
        @Override
        public void run() {
            if (done) {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
                return;
            }
            try {
                // Missing credentials reach the callback as a failure instead of throwing on the
                // worker thread.
                if (consumer == null) {
                    throw new OAuthExpectationFailedException("No consumer credentials");
                }
                CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(
                    ContextProvider.getBaseUrl() + "oauth/request_token",
                    ContextProvider.getBaseUrl() + "oauth/access_token", AppConfig.getAuthorizeUrl());
                // OAuth 1.0a, so the access step must send the verifier.
                provider.setOAuth10a(true);
                if (access) {
                    // No result is kept here; the callback gets null and the access token ends up
                    // in the consumer.
                    provider.retrieveAccessToken(consumer, verifier);
                } else {
                    // The address from AppConfig.getAccessTokenUrl() goes as the callback address,
                    // which SetupWebViewClient watches for; the result is the authorize address
                    // carrying the token.
                    result = provider.retrieveRequestToken(consumer, AppConfig.getAccessTokenUrl());
                }
            } catch (OAuthException e) {
                // Signpost's failures reach the callback as a GreeException with the same message.
                error = new GreeException(e.getMessage());
            }
            // Set before posting, so the run on the main thread only delivers the answer.
            done = true;
            handler.post(this);
        }
    }

    /**
     * Null when no credentials are stored; credentials[0] is the consumer key and credentials[1]
     * the secret.
     */
    private static CommonsHttpOAuthConsumer newConsumer() {
        String[] credentials = CredentialStore.getCredentials();
        return credentials == null ? null
            : new CommonsHttpOAuthConsumer(credentials[0], credentials[1]);
    }

    /**
     * Unlike newConsumer, missing credentials throw, so no request goes on without a signature.
     */
    private static CommonsHttpOAuthConsumer signer() throws OAuthExpectationFailedException {
        CommonsHttpOAuthConsumer consumer = newConsumer();
        if (consumer == null) {
            throw new OAuthExpectationFailedException("No consumer credentials");
        }
        return consumer;
    }

    /**
     * Tells only the listener given here, not the local-user listener nor those of a login in
     * progress (a dialog's authorization, an agreement's restart).
     */
    @Override
    public void authorize(Context context, String serviceCode, AuthApi.AuthorizeListener listener,
        AuthApi.LocalUserListener l) {
        // Reserved 0: with no service code the Authorizer gets "0".
        newSetupTask(context, serviceCode, 0).start(new AuthCallbackRelay(this, listener));
    }

    @Override
    public void authorizeWithFlag(Context context, String serviceCode,
        AuthApi.AuthorizeListener listener, AuthApi.LocalUserListener l, int reserved) {
        // Kept on this manager, unlike authorize; a later call replaces them.
        authorizeListener = listener;
        localUserListener = l;
        newSetupTask(context, serviceCode, reserved).start(new AuthResultRelay(this));
    }

    /**
     * A service code opens the service's setup page, -2 (a login after logout) the setup page;
     * otherwise the Authorizer logs in.
     */
    private SetupTask newSetupTask(Context context, String serviceCode, int reserved) {
        // Every new login clears the flag that reset set.
        aborted = false;
        if (serviceCode != null) {
            return new ServiceAuthenticator(context, serviceCode);
        } else if (reserved == -2) {
            return new SetupLauncher(context);
        }
        // The flag travels as its decimal text, e.g. 5 becomes "5".
        return new Authorizer(context, String.valueOf(reserved));
    }

    /**
     * Tells the platform, which ends the token; on its answer the token is dropped here.
     */
    @Override
    public void logout(Activity activity, AuthApi.LogoutListener listener) {
        new RequestBuilder(ContextProvider.getLogoutUrl(), RequestTypes.HttpMethod.GET)
            .execute(new StringResponseHandler(),
                new ResponseDispatcher<String>(new LogoutRequestCallback(this, listener, activity)));
    }

    @Override
    public void logoutAndAuthorize(Context context, AuthApi.LogoutListener listener,
        AuthApi.AuthorizeListener l) {
        // Unlike logout, the token is dropped here before the platform hears of it.
        clearToken();
        SetupActivity.start(context, ContextProvider.getLogoutUrl(),
            new LogoutRelay(this, listener, context, l));
    }

    @Override
    public void upgrade(Context context, int targetGrade, String serviceCode,
        AuthApi.UpgradeListener listener) {
        // The session is touched first; the upgrade goes on in UpgradeRequestCallback.
        new TouchSessionRequester().touch(
            new UpgradeRequestCallback(this, targetGrade, serviceCode, context, listener));
    }

    @Override
    public void reauthorize(Context context, AuthApi.AuthorizeListener listener) {
        // Cleared first, so the login that follows gets a new token.
        clearToken();
        authorize(context, null, listener, null);
    }

    @Override
    public boolean isAuthorized() {
        return accessTokenStore.hasToken();
    }

    @Override
    public boolean isLocalUserAvailable() {
        return Core.getInstance().getLocalUser() != null;
    }

    /**
     * No bootstrap variant is given to users here.
     */
    @Override
    public String getVariant() {
        return null;
    }

    @Override
    public void signRequest(HttpUriRequest request) throws OAuthCommunicationException,
        OAuthExpectationFailedException, OAuthMessageSignerException {
        // A new consumer for each request, so signings share no token state.
        CommonsHttpOAuthConsumer consumer = signer();
        consumer.setTokenWithSecret(accessTokenStore.getToken(), accessTokenStore.getTokenSecret());
        consumer.sign(request);
    }

    @Override
    public void signAppRequest(HttpUriRequest request) throws OAuthCommunicationException,
        OAuthExpectationFailedException, OAuthMessageSignerException {
        // Signed with the consumer key alone, without any user token.
        signer().sign(request);
    }

    /**
     * Answers the authorize address that carries the new request token.
     */
    @Override
    public void requestToken(Context context, RequestCallback<String> webViewCallback) {
        PerformanceTracker tracker = ServiceLocator.get(PerformanceTracker.class);
        PerformanceItem item = tracker.startItem(EventTypes.Category.LOGIN);
        tracker.recordItem(item, "requesttoken_get_start");
        // Replaces the consumer of an earlier login; null here, without credentials, makes the
        // request fail.
        requestConsumer = newConsumer();
        // A verifier from an earlier login must not reach this login's access step.
        verifier = null;
        new Thread(new TokenRequest(requestConsumer, false,
            new RequestTokenCallback(this, tracker, item, webViewCallback))).start();
    }

    @Override
    public boolean hasToken() {
        return accessTokenStore.hasToken();
    }

    /**
     * The verifier comes from the redirect address; the request token from this login, or from
     * the file cache when the application was restarted meanwhile.
     */
    @Override
    public void requestAccessToken(Context context, String authRequestParam,
        RequestCallback<Void> accessTokenCallback) {
        PerformanceTracker tracker = ServiceLocator.get(PerformanceTracker.class);
        PerformanceItem item = tracker.startItem(EventTypes.Category.LOGIN);
        tracker.recordItem(item, "accesstoken_get_start");
        // Read once, so a reset during this call cannot take away the consumer in use.
        CommonsHttpOAuthConsumer consumer = requestConsumer;
        if (consumer == null) {
            // Without credentials the consumer stays null and the request fails with "No consumer
            // credentials".
            consumer = newConsumer();
            if (consumer != null) {
                consumer.setTokenWithSecret(requestTokenCache.read("token"), requestTokenCache.read("secret"));
            }
        }
        // Null when the address carries no oauth_verifier.
        verifier = Uri.parse(authRequestParam).getQueryParameter(OAuth.OAUTH_VERIFIER);
        new Thread(new TokenRequest(consumer, true, new AccessTokenSaveCallback(this, tracker, item,
            new OAuthToken(consumer, verifier), accessTokenCallback))).start();
    }

    OAuthToken currentToken() {
        return new OAuthToken(requestConsumer, verifier);
    }

    @Override
    public String getToken() {
        return accessTokenStore.getToken();
    }

    /**
     * Drops the request token of the login in progress, which counts as aborted until the next
     * login starts.
     */
    @Override
    public void reset() {
        aborted = true;
        completeLogin();
    }

    /**
     * Reloads the signed-in user; the local-user listener hears of it once.
     */
    @Override
    public void reload() {
        reload(null);
    }

    /**
     * Reloads the signed-in user; loaded runs once it is loaded.
     */
    void reload(Runnable loaded) {
        new LocalUserUpdater(loaded).update();
    }

    @Override
    public boolean clearToken() {
        // True when the store holds no token after clearing.
        accessTokenStore.clearSession();
        return !accessTokenStore.hasToken();
    }

    @Override
    public void completeLogin() {
        // Drops the in-memory request token and clears its file copy.
        requestConsumer = null;
        requestTokenCache.clear();
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    @Override
    public void authorize(final String params, final RequestCallback<String> callback) {
        // No Context is passed; requestToken does not use it.
        requestToken(null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // Joined with "&" since the authorize address already has a query:
                // "u?oauth_token=t" with "a=1" gives "u?oauth_token=t&a=1".
                callback.onSuccess(params == null ? url : url + "&" + params);
            }

            @Override
            public void onFailure(GreeException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void releaseWait() {
        // Null when no setup page waits; counting down lets the waiting setup start.
        CountDownLatch latch = SetupActivity.setupLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
