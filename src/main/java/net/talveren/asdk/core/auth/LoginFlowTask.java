package net.talveren.asdk.core.auth;

/**
 * Runs the agreement check for a login flow, then reports success on the parent's handler.
 */
final class LoginFlowTask implements Runnable {
	final AccessTokenCallback parent;
	LoginFlowTask(final AccessTokenCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		final LoginFlowCallback callback = new LoginFlowCallback(this);
		// The checker is given a wait mode and a listener that may open an agreement dialog.
		final AgreementChecker checker = new AgreementChecker(parent.owner.context);
		checker.enableWait().setCallback(callback).updateSession();
		// Success is posted to the handler thread, not called from the thread running this task;
		// with an agreement shown, it comes when the agreement's dialog closes.
		if (checker.agreementUrl == null) {
			this.parent.handler.post(new LoginFlowCleanupTask(this));
		}
	}
}
