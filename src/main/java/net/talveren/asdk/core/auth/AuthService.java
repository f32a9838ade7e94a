/*
 * Declares the authorization service contract. It covers login, logout and grade-upgrade flows
 * reported through AuthApi listeners, checks for authorization and the local user, and OAuth
 * signing of outgoing HTTP requests. It also covers a token request followed by an access-token
 * request. requestToken answers through a RequestCallback carrying a String, requestAccessToken
 * through one carrying Void, and both report failure with the library's exception type.
 */
package net.talveren.asdk.core.auth;

import android.app.Activity;
import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.oauth.client.exception.GreeException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.client.methods.HttpUriRequest;

public interface AuthService {

    /**
     * The answer of a token request.
     */
    interface RequestCallback<T> {
        void onSuccess(T result);

        void onFailure(GreeException exception);
    }

    void authorize(Context context, String serviceCode, AuthApi.AuthorizeListener listener,
        AuthApi.LocalUserListener l);

    /**
     * reserved is passed through as an int; LogoutRelay calls this with -2.
     */
    void authorizeWithFlag(Context context, String serviceCode, AuthApi.AuthorizeListener listener,
        AuthApi.LocalUserListener l, int reserved);

    void logout(Activity activity, AuthApi.LogoutListener listener);

    void logoutAndAuthorize(Context context, AuthApi.LogoutListener listener, AuthApi.AuthorizeListener l);

    void upgrade(Context context, int targetGrade, String serviceCode, AuthApi.UpgradeListener listener);

    void reauthorize(Context context, AuthApi.AuthorizeListener listener);

    boolean isAuthorized();

    boolean isLocalUserAvailable();

    /**
     * The user's bootstrap variant, empty or null when there is none.
     */
    String getVariant();

    /**
     * Signing can throw any of the three signpost exceptions, and callers must catch or declare
     * them.
     */
    void signRequest(HttpUriRequest request)
        throws OAuthCommunicationException, OAuthExpectationFailedException,
        OAuthMessageSignerException;

    void signAppRequest(HttpUriRequest request)
        throws OAuthCommunicationException, OAuthExpectationFailedException,
        OAuthMessageSignerException;

    /**
     * Authorizer and AuthHandler call this with a null context.
     */
    void requestToken(Context context, RequestCallback<String> webViewCallback);

    boolean hasToken();

    /**
     * Authorizer passes the whole redirect location as authRequestParam. Success carries no value,
     * which is why the type is Void.
     */
    void requestAccessToken(Context context, String authRequestParam,
        RequestCallback<Void> accessTokenCallback);

    String getToken();

    void reset();

    void reload();

    boolean clearToken();
}
