/*
 * Base for billing screens that need setup before their work starts. onCreate prepares the billing
 * URLs and resources, then either calls start directly or runs BillingSetupActivity first and
 * routes its outcomes to start, cancel or error.
 */
package net.talveren.asdk.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import net.talveren.asdk.core.auth.SetupActivity;
import net.talveren.asdk.core.auth.s;
import net.talveren.asdk.core.k;

abstract class AbstractAuthorizeActivity extends Activity {
	protected GreeBilling mGreeBilling;

	protected void cancel() {
		finish();
	}

	protected void error() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// BillingUrl is initialized first because creating the BillingResource singleton
		// immediately requests the wallet resource URL built from the configured suffix.
		BillingUrl.initialize();
		BillingResource.initialize();

		if(setup()) {
			if (!k.a(s.class).c()) {
				BillingSetupActivity.setup(AbstractAuthorizeActivity.this, 
						new SetupActivity.b() {
					@Override
					public void onSuccess() {
						AbstractAuthorizeActivity.this.start();
					}

					@Override
					public void onCancel() {
						AbstractAuthorizeActivity.this.cancel();
					}

					@Override
					public void onError() {
						AbstractAuthorizeActivity.this.error();
					}
				});
			} else {
				start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mGreeBilling != null) {
			mGreeBilling.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Subclasses return false to skip both setup and start.
	 */
	protected boolean setup () {
		return true;
	}

	protected abstract void start();
}
