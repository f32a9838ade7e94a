/*
 * Holds a take_photo command's listener, interface and params until run, which opens the command
 * dialog of the listener's fragment's image handler.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

/**
 * take_photo: the picture source is asked for; the picture goes to the page's callback.
 */
final class TakePhotoRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;
    final CommandInterface commandInterface;
    final JSONObject params;

    TakePhotoRunnable(DashboardContentFragment.CommandListener listener, CommandInterface commandInterface,
            JSONObject params) {
        this.listener = listener;
        this.commandInterface = commandInterface;
        this.params = params;
    }

    @Override
    public final void run() {
        // The dialog gets both the command interface and the params, so whatever picture it yields
        // can be handed back to the page.
        listener.fragment.imageHandler.showCommandDialog(commandInterface, params);
    }
}
