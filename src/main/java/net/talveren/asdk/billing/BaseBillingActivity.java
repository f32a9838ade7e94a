/*
 * Base for billing screens. On creation it hides the title bar, runs the BillingUrl and
 * HistoryCache initializers, and then either calls the subclass's onAuthorized hook at once or
 * first starts the setup flow, whose listener calls that hook on success. closeActivity and
 * dismissActivity both just finish the activity. onDestroy destroys greeBilling when a subclass
 * has set it.
 */
package net.talveren.asdk.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;

abstract class BaseBillingActivity extends Activity {
    protected GreeBilling greeBilling;

    /**
     * Subclasses that return false skip the check, so onCreate never calls onAuthorized for them.
     */
    protected boolean requiresAuth() {
        return true;
    }

    protected abstract void onAuthorized();

    protected final void closeActivity() {
        finish();
    }

    protected final void dismissActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BillingUrl.initialize();
        HistoryCache.initialize();
        if (requiresAuth()) {
            if (ServiceLocator.get(AuthService.class).isAuthorized()) {
                onAuthorized();
            } else {
                BillingSetupActivity.startSetup(this, new SetupActivityListener(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (this.greeBilling != null) {
            this.greeBilling.destroy();
        }
        super.onDestroy();
    }
}
