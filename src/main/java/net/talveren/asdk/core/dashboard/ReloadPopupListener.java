/*
 * Answers a popup-reload request from the JavaScript interface by posting a PopupReloadRunnable to
 * the view's handler, so the reload runs on that handler's thread.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.ui.JavascriptInterfaces;

final class ReloadPopupListener implements JavascriptInterfaces.OnReloadPopupLocal {
    final CommandInterfaceView view;

ReloadPopupListener(CommandInterfaceView view) {
    this.view = view;
}
	@Override
	public void onReloadPopupLocal() {
        view.handler.post(new PopupReloadRunnable(this));
	}
}
