package net.talveren.asdk.core.dashboard;

import android.net.Uri;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

/**
 * Runs a command as if the page had sent it: every listener of the view's command interface gets
 * it.
 */
final class CommandPostTask implements Runnable {
    final DashboardContentView view;
    final String command;
    final JSONObject params;

    CommandPostTask(DashboardContentView view, String command, JSONObject params) {
        this.view = view;
        this.command = command;
        this.params = params;
    }

    @Override
    public final void run() {
        // params must not be null. It goes as the encoded query, e.g. {"a":1} as
        // %7B%22a%22%3A1%7D.
        view.getCommandInterface().handleCommand(
                CommandInterface.SCHEME + "://" + command + "?" + Uri.encode(params.toString()));
    }
}
