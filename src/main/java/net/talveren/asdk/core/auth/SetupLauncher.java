/*
 * Setup task that opens SetupActivity with the configured setup URL, passing null as its own url,
 * along with the listener stored by start.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.core.util.ContextProvider;

public final class SetupLauncher extends SetupTask {

    public SetupLauncher(Context context) {
        super(context, null);
    }

    @Override
    protected final void execute() {
        SetupActivity.start(this.context, ContextProvider.getSetupUrl(), this.listener);
    }
}
