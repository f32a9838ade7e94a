/*
 * Reports the outcome of an update_user command to the page: both GreeUserListener results go
 * through report, which sends the command's callback a one-field result object.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * update_user: once the local user is loaded again the page's callback hears "success" or
 * "error".
 */
final class UpdateUserListener implements GreeUser.GreeUserListener {
    final DashboardContentFragment.CommandListener listener;
    final JSONObject params;
    final CommandInterface commandInterface;

    UpdateUserListener(DashboardContentFragment.CommandListener listener, JSONObject params,
            CommandInterface commandInterface) {
        this.listener = listener;
        this.params = params;
        this.commandInterface = commandInterface;
    }

    /**
     * Builds {"result": result} and passes it to the callback named in params; if params has no
     * callback key, nothing is sent.
     */
    private void report(String result) {
        try {
            if (params.has("callback")) {
                commandInterface.executeCallback(params.getString("callback"), new JSONObject().put("result", result));
            }
        } catch (JSONException e) {
            // A JSONException while reading or building the object is only logged, so in that case
            // the page never hears back.
            Logger.error("DashboardContentFragment", e);
        }
    }

    @Override
    public final void onSuccess(int startIndex, int count, GreeUser[] users) {
        // The loaded users are not passed on; the page only learns whether the update worked.
        report("success");
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String response) {
        report("error");
    }
}
