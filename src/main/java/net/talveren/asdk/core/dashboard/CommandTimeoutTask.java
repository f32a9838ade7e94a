/*
 * Runnable that acts only when the view's timedOut flag is set. It then stops the web view
 * loading, shows the default static error message with the current URL, and signals the timeout.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.GreeResources;
import net.talveren.asdk.core.ResourceIds;

final class CommandTimeoutTask implements Runnable {
    final CommandInterfaceView view;
    
	CommandTimeoutTask(CommandInterfaceView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
    	if (view.timedOut) {
    		view.getWebView().stopLoading();
    		view.showError(GreeResources.getString(ResourceIds.getStringId("gree_sdk_static_error_page_message_default")),
    				view.getWebView().getUrl());
    		view.onTimeout();
    	}
    }
}
