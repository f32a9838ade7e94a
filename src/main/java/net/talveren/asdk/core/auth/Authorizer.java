/*
 * Runs the login step of setup. execute treats an authorized service as done after starting a
 * session check. It first runs credential setup when credentials are missing, and otherwise calls
 * startLogin. startLogin chooses browser authorization, the native app, or the login URL. On the
 * HTTP path, RedirectCallback follows server redirects until one reaches the authorize, setup or
 * access-token URL. Results go to the inherited listener, and the AuthHandler field handles login
 * retries.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Date;
import java.util.TimeZone;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.auth.sso.NativeAppHelper;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.RequestTypes;
import net.talveren.asdk.core.request.Response;
import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.request.util.HttpMethodParser;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.asdk.core.util.ContextProvider;
import net.talveren.asdk.core.util.CoreUtil;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.json.JSONObject;

/**
 * 認証機能の提供を行うモジュール.
 */
public class Authorizer extends SetupTask {
    /**
     * Fetched from ServiceLocator at construction; startLogin uses it to open the login timing
     * item.
     */
    private PerformanceTracker tracker;

    public Authorizer(Context context, String flag) {
        super(context, flag);
        this.tracker = ServiceLocator.get(PerformanceTracker.class);
    }

    static final String TAG = Authorizer.class.getSimpleName();
    
    /**
     * Stays null until execute sets it. Each startAuthorization call passes it to
     * RequestContext.buildUrl.
     */
    String serviceCode = null;
    JSONObject appListJson = null;
    /**
     * サービス認証処理の実行.
     */
    @Override
    public final void execute() {
        // enableWait is not called, so updateSession does not block here and onSuccess does not
        // wait for the session check.
        if (service.isAuthorized()) {
            // セッションが健在かチェックし, 問題が無ければ認証済みとする.
            AgreementCallback callback = new AgreementCallback(this);
            new AgreementChecker(context).setCallback(callback).updateSession();
            listener.onSuccess();
            return;
        }

        // Missing credentials hand the work to CredentialSetupTask through CoreUtil.post.
        // serviceCode is not set on this path.
        if (!hasCredentials) {
            CoreUtil.post(new CredentialSetupTask(this));
            return;
        }

        this.serviceCode = RequestContext.getContext();
        this.startLogin();
    }

    /**
     * Each startLogin call starts a new item and replaces the previous one.
     */
    protected PerformanceItem loginItem;

    /**
     * ログイン処理を開始.
     * 下記の順で、条件にあったログイン処理を実行する.
     *   1. ブラウザ指定の認可URL
     *   2. GREEアプリ経由の認可
     *   3. ログイン開始URL
     */
    final void startLogin() {
        loginItem = tracker.startItem(EventTypes.Category.LOGIN);
        // Browser authorization takes precedence: it returns before the native-app check and the
        // login URL.
        if (ContextProvider.isBrowserSso()) {
            // ブラウザでの認可を指定する.
            String str = AppConfig.getAuthorizeUrl() + "?" + "target=browser";
            // Example: with an authorize URL of A, a token is requested for A?target=browser.
            handleAuthorizeUri(str);
            return;
        }
        // When the native app whose package name Core supplies is installed, the token request
        // goes through AppTokenCallback and the login URL is not fetched.
        boolean launched = false;

        // GREEアプリ経由の認可
        if (NativeAppHelper.isInstalled(context, Core.getInstance()
                .getGreeAppPackageName())) {
            launched = true;
            service.requestToken(null, new AppTokenCallback(this));
        }

        if (!launched) {
            // getOffset includes daylight saving at the current instant. Integer division then
            // turns milliseconds into minutes: UTC+9 gives 32400000 and tz_offset=540, and UTC-5
            // gives -300.
            int offset = TimeZone.getDefault().getOffset(new Date().getTime()); // Millisecond
            offset = offset / 1000 / 60; // Minutes
            // The offset is joined with '&', so the login URL must already carry a query string.
            this.startAuthorization(ContextProvider.getLoginUrl() + "&tz_offset=" + offset);
        }
    }

    private final class RedirectResponse<T> extends Response<T> {

        public RedirectResponse(Response<T> response) {
            super(response);

            String location = null;
            HeaderIterator iterator = getHeaders();
            while (iterator.hasNext()) {
                Header header = iterator.nextHeader();
                if (!"Location".equals(header.getName())) {
                    continue;
                }
                // split drops trailing empty strings, so a value made only of ';' gives an empty
                // array and the loop moves on to the next header. An empty value gives one empty
                // string, which becomes the location.
                String[] array = header.getValue().split(";");

                //リダイレクト先アドレス取得
                if (array.length > 0) {
                    location = array[0];
                    break;
                }
            }
            this.location = location;
        }

        /**
         * Exposes the inherited status code to RedirectCallback.
         */
        final int statusCode() {
            return statusCode;
        }

        String location;
    }

    /**
     * Intercepts 301, 302, 303 and 307 responses and routes them by the prefix of their location.
     * Other statuses, and responses that are already RedirectResponse instances, go to the
     * delegate through the superclass.
     */
    private final class RedirectCallback<T> extends ResponseDispatcher<T> {

        public RedirectCallback(ResponseListener<T> delegate) {
            super(delegate);
        }

        @Override
        public final void handleResponse(Response<T> response) {
            // A null response is reported to the failure path as status 400.
            if (response == null) {
                this.handleFailure(400, null, null, "holder is null");
                return;
            }
            if (!(response instanceof RedirectResponse)) {
                RedirectResponse<T> holder = new RedirectResponse<T>(response);
                // Cookies are stored before the status is checked, so every non-null response
                // keeps them, redirect or not.
                CookieUtils.storeCookies(holder.getHeaders());
                switch (holder.statusCode()) {
                case 301:
                case 302:
                case 303:
                case 307:
                    if (holder.location != null) {
                        String location = holder.location;
                        // Prefixes are tested in this order: authorize, setup redirect, access
                        // token. The first match wins. Any other location is requested again
                        // through startAuthorization, so a redirect chain is followed one request
                        // at a time.
                        if (location.startsWith(AppConfig.getAuthorizeUrl())) {
                            // Redirect authorize URL.
                            handleAuthorizeUri(location);
                        } else if (location.startsWith(AppConfig.getSetupRedirectUrl())) {
                            // The setup branch opens the setup URL from ContextProvider, not the
                            // location itself, and passes this authorizer's listener.
                            SetupActivity.start(context, ContextProvider.getSetupUrl(),
                                Authorizer.this.listener);
                        } else if (location.startsWith(AppConfig.getAccessTokenUrl())) {
                            // Redirect get-accesstoken URL.
                            Handler handler = new Handler();
                            Uri uri = Uri.parse(location);
                            if (uri == null) {
                                Logger.warn(TAG, "Illegal scheme for get-accesstoken.");
                                Authorizer.this.listener.onError();
                            }
                            // A non-empty denied parameter ends the flow with onError before any
                            // access-token request is made.
                            if (!TextUtils.isEmpty(uri.getQueryParameter("denied"))) {
                                Logger.debug(TAG, "SSO is denied");
                                Authorizer.this.listener.onError();
                                return;
                            }
                            // The whole location is sent as the request parameter. The Handler
                            // above was created on the thread running this callback, which
                            // therefore needs a Looper.
                            Authorizer.this.service.requestAccessToken(null, location,
                                new AccessTokenCallback(Authorizer.this, handler));
                        } else {
                            // Auth URL again
                            Authorizer.this.startAuthorization(location);
                        }
                    } else {
                        // A redirect status with no usable location fails with 412.
                        handleFailure(412, null, null,
                            "Response had no location for redirection.");
                    }
                    // Every intercepted redirect status returns here, so the delegate is not
                    // called for those four codes.
                    return;
                }
            }
            super.handleResponse(response);
        }
    }

    /**
     * Builds the URL with RequestContext.buildUrl and sends it asynchronously, with no auth, using
     * method code 0. The string result goes through RedirectCallback to AuthRequestCallback.
     */
    void startAuthorization(String param) {
        final StringResponseHandler rawHandler = new StringResponseHandler();
        final RedirectCallback<String> callback
        = new RedirectCallback<String>(new AuthRequestCallback(this));
        // serviceCode holds the value from RequestContext.getContext set in execute.
        String url = RequestContext.buildUrl(param, serviceCode);

        RequestBuilder builder = new RequestBuilder(url, HttpMethodParser.fromCode(0));
        builder.setAuthType(RequestTypes.AuthType._NONE).setSync(false).execute(rawHandler, callback);
    }

    private void handleAuthorizeUri(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            Logger.warn(TAG, "Illegal scheme for start-authorization.");
            listener.onError();
        }
        // AuthUrlCallback receives the parsed Uri along with the token result.
        service.requestToken(null, new AuthUrlCallback(this, uri));
    }

    // MsgHandler for login retry.
    Handler handler = new AuthHandler(this);

}
