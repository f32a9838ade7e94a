/*
 * Runs the page's close command by telling the fragment's callback of a NORMAL transition, which
 * DashboardActivity answers by finishing with its usual animation.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

/**
 * close: the dashboard closes through its activity's transition callback.
 */
final class CloseRunnable implements Runnable {
    final DashboardContentFragment fragment;
    final JSONObject params;
    final CommandInterface commandInterface;

    CloseRunnable(DashboardContentFragment fragment, JSONObject params, CommandInterface commandInterface) {
        this.fragment = fragment;
        this.params = params;
        this.commandInterface = commandInterface;
    }

    @Override
    public final void run() {
        // With no callback set, the command does nothing.
        if (fragment.fragmentCallback != null) {
            fragment.fragmentCallback.onTransition(DashboardContentFragment.TransitionType.NORMAL);
        }
    }
}
