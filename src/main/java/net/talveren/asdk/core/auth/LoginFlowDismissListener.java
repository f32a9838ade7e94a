/*
 * Reports login success once the agreement popup is dismissed, reaching the listener back through
 * the callback, the task and the AccessTokenCallback.
 */
package net.talveren.asdk.core.auth;

import android.content.DialogInterface;

final class LoginFlowDismissListener implements DialogInterface.OnDismissListener {
	final LoginFlowCallback parent;
	LoginFlowDismissListener(final LoginFlowCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		parent.parent.parent.owner.listener.onSuccess();
	}
}
