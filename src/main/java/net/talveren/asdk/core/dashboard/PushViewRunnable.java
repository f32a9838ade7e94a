package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

/**
 * push_view: the page shown goes into the history and the view named in "view" opens, with the
 * command's params.
 */
final class PushViewRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;
    final CommandInterface commandInterface;
    final JSONObject params;

    PushViewRunnable(DashboardContentFragment.CommandListener listener, CommandInterface commandInterface,
            JSONObject params) {
        this.listener = listener;
        this.commandInterface = commandInterface;
        this.params = params;
    }

    @Override
    public final void run() {
        // Without a content view the command is dropped and the history is left unchanged.
        if (listener.fragment.contentView != null) {
            // Saved before loading, so the history records the page shown until now.
            listener.fragment.saveHistory();
            listener.fragment.contentView.loadView(params.optString("view"), params);
        }
    }
}
