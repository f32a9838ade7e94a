/*
 * Redirect handling plus an enabled flag; NormalAuthDao implements it.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

public interface SsoAuthorizer {
    void handleRedirect(Uri uri);
    void setEnabled(boolean enabled);
    boolean isEnabled();
}
