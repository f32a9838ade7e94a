package net.talveren.asdk.core.dashboard;

/**
 * Readies the menu's lists for the load that follows: their panels reset and attached to the
 * lists.
 */
final class MenuLoadTask implements Runnable {
	final UniversalMenuView view;

	MenuLoadTask(UniversalMenuView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Only resets; filling the lists is left to the load that follows.
		view.resetLists();
	}
}
