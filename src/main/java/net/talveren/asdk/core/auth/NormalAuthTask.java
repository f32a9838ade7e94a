package net.talveren.asdk.core.auth;

/**
 * Runs the agreement check for a redirect login, then notifies completion on the main thread.
 */
final class NormalAuthTask implements Runnable {
	final NormalAuthDao owner;
	
	NormalAuthTask(final NormalAuthDao owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final NormalAuthLoadCallback callback = new NormalAuthLoadCallback(this);
		final AgreementChecker checker = new AgreementChecker(owner.context);
		checker.enableWait().setCallback(callback).updateSession();
		// Runs after updateSession returns; with an agreement shown, when its dialog closes.
		if (checker.agreementUrl == null) {
			owner.notifyCompletion();
		}
	}
	
}
