/*
 * Reports login success; LoginFlowTask posts it to its handler when no agreement is pending.
 */
package net.talveren.asdk.core.auth;

final class LoginFlowCleanupTask implements Runnable {
	final LoginFlowTask parent;
	LoginFlowCleanupTask(final LoginFlowTask parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.owner.listener.onSuccess();
	}
}
