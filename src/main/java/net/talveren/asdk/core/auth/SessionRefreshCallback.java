/*
 * Response listener for a session refresh. On failure it logs and reports result code 3 to the
 * setup dialog. On success it asks Core to update the local user, and SessionUserCallback then
 * reopens the dialog with the kept session id.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class SessionRefreshCallback implements ResponseListener {

    final SetupActivity activity;
    final String sessionId;

    SessionRefreshCallback(SetupActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    @Override
    public final void onFailure(int i, HeaderIterator header, String error) {
        Logger.e("SetupActivity", "refreshSessionId failed in handleReopen.");
        // The activity's setupDialog must be non-null here, as it is dereferenced without a check.
        this.activity.setupDialog.notifyResult(3);
    }

    @Override
    public final void onSuccess(int i, HeaderIterator header, Object content) {
        Core core = Core.getInstance();
        core.updateLocalUser(new SessionUserCallback(this));
    }
}
