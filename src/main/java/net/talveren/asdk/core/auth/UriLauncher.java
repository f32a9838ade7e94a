/*
 * When run, hands its Uri to an SsoAuthorizer's handleRedirect. The authorizer is looked up in
 * ServiceLocator once and kept in a static field.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.ServiceLocator;

public final class UriLauncher implements Runnable {
    
    public UriLauncher(Uri uri) {
        this.uri = uri;
    }
    
    @Override
    public final void run() {
        if (sso == null) {
            sso = ServiceLocator.get(SsoAuthorizer.class);
        }
        sso.handleRedirect(uri);
    }
    
    Uri uri;
    /**
     * Shared by all instances once the first run has set it.
     */
    private static SsoAuthorizer sso;
}
