package net.talveren.asdk.billing;

import android.app.Activity;

import net.talveren.asdk.core.auth.SetupActivity;
import net.talveren.asdk.core.util.ContextProvider;

/**
 * The login's setup (SetupActivity) for a billing screen opened before the user is authorized.
 */
final class BillingSetupActivity {
    /**
     * Starts SetupActivity at ContextProvider's setup URL, passing the listener through.
     */
    static void startSetup(Activity activity, SetupActivity.SetupListener listener) {
        SetupActivity.start(activity, ContextProvider.getSetupUrl(), listener);
    }
}
