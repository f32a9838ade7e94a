/*
 * Setup step that opens SetupActivity on the service setup URL and passes the inherited listener
 * along. It appends service_code when the inherited url field is set.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.core.util.ContextProvider;

public final class ServiceAuthenticator extends SetupTask {

    public ServiceAuthenticator(Context context, String serviceCode) {
        super(context, serviceCode);
    }

    /**
     * サービス認証処理の実行.
     */
    @Override
    protected final void execute() {
        final StringBuilder builder = new StringBuilder(ContextProvider.getServiceSetupUrl());
        // Example: with url X the activity opens the setup URL followed by &service_code=X. The
        // value is appended as is, without encoding.
        if (url != null) {
            builder.append('&').append("service_code=").append(url);
        }
        SetupActivity.start(context, builder.toString(), listener);
    }
}
