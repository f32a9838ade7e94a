/*
 * Sends the "body" param as plain text through the system chooser started from the dashboard
 * fragment. When the page named a "callback", that callback then runs with result "success".
 */
package net.talveren.asdk.core.dashboard;

import android.content.Intent;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * invite_external_user: the invitation text ("body") goes out through an application the user
 * picks (mail, messages), and the page's callback hears it was handed over.
 */
final class InviteExternalUserRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;
    final JSONObject params;
    final CommandInterface commandInterface;

    InviteExternalUserRunnable(DashboardContentFragment.CommandListener listener, JSONObject params,
            CommandInterface commandInterface) {
        this.listener = listener;
        this.params = params;
        this.commandInterface = commandInterface;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, params.optString("body"));
        // A null title gives the chooser its default heading; the success callback follows right
        // after the chooser starts, not after the user sends anything.
        listener.fragment.startActivity(Intent.createChooser(intent, null));
        try {
            if (params.has("callback")) {
                commandInterface.executeCallback(params.getString("callback"), new JSONObject().put("result", "success"));
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the page then hears nothing.
            Logger.error("DashboardContentFragment", e);
        }
    }
}
