package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.util.ConnectivityChecker;
import net.talveren.asdk.core.util.CredentialStore;

/**
 * Base class for setup steps. Credentials and the user service are captured when the task is
 * built, not when it starts.
 */
public abstract class SetupTask {

    protected Context context;

    protected String url;

    protected UserService service;

    protected boolean hasCredentials;

    protected SetupActivity.SetupListener listener;

    public SetupTask(Context context, String url) {
        this.context = context;
        this.url = url;
        this.service = ServiceLocator.get(UserService.class);
        this.hasCredentials = CredentialStore.getCredentials() != null;
    }

    protected abstract void execute();

    public final void start(SetupActivity.SetupListener callback) {
        // Only when connectivity checking is enabled and no network is available does the caller
        // get onError; execute() is then skipped and no listener is stored.
        if (ConnectivityChecker.isEnabled() && !ConnectivityChecker.isAvailable(this.context)) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            this.listener = callback;
            this.execute();
        }
    }
}
