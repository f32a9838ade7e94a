/*
 * Handles the authorize URL returned by the auth service. If the target query parameter is
 * browser, it configures and disables the object registered for SsoAuthorizer and opens the URL in
 * an external browser. Otherwise the owner starts authorization with the URL. Service failures and
 * browser launch failures both reach the listener's onError.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.util.BrowserUtil;
import net.talveren.oauth.client.exception.GreeException;

final class AuthUrlCallback implements AuthService.RequestCallback {
    final Authorizer owner;
    final Uri uri;

    AuthUrlCallback(Authorizer authorizer, Uri uri) {
        this.owner = authorizer;
        this.uri = uri;
    }

    @Override
    public final void onSuccess(Object input) {
        String authorizeUrl = (String)input;
        // A missing parameter or any other value takes the in-app path, since the literal is
        // compared against it.
        if ("browser".equals(this.uri.getQueryParameter("target"))) {
            NormalAuthDao authorizer = (NormalAuthDao)ServiceLocator.get(SsoAuthorizer.class);
            authorizer.configure(this.owner.service, this.owner.context, this.owner.listener);
            authorizer.setEnabled(false);
            // A false result means no browser took the URL, so the flow ends with an error.
            if (!BrowserUtil.openUrl(this.owner.context, authorizeUrl)) {
                this.owner.listener.onError();
            }
        } else {
            this.owner.startAuthorization(authorizeUrl);
        }
    }

    /**
     * API リクエスト失敗後の処理です。
     */
    @Override
    public final void onFailure(GreeException error) {
        this.owner.listener.onError();
    }
}
