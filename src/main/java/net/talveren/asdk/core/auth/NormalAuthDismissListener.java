/*
 * When the agreement popup closes, reports completion through NormalAuthDao.notifyCompletion, so
 * the listener is called on the main thread.
 */
package net.talveren.asdk.core.auth;

import android.content.DialogInterface;

final class NormalAuthDismissListener implements DialogInterface.OnDismissListener {
	final NormalAuthLoadCallback owner;
	NormalAuthDismissListener(final NormalAuthLoadCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.owner.owner.owner.notifyCompletion();
	}
}
