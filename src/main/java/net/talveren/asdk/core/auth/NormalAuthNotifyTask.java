/*
 * Runs on the main thread and calls onSuccess, skipping the call when no listener is set.
 */
package net.talveren.asdk.core.auth;

final class NormalAuthNotifyTask implements Runnable {
	final NormalAuthDao owner;
	
	NormalAuthNotifyTask(final NormalAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.listener != null) {
			owner.listener.onSuccess();
		}
	}
}
