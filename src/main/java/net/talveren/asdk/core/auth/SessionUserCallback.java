/*
 * User-update listener that reopens the setup dialog with the parent's session id whether the
 * update succeeded or failed. A failed user refresh therefore never stops the reopen.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.api.GreeUser;

import org.apache.http.HeaderIterator;

final class SessionUserCallback implements GreeUser.GreeUserListener {

    /** 親オブジェクト */
    final SessionRefreshCallback parent;

    SessionUserCallback(SessionRefreshCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(int i, int count, GreeUser[] user) {
        this.parent.activity.setupDialog.reopen(this.parent.sessionId);
    }

    @Override
    public final void onFailure(int i, HeaderIterator header, String error) {
        this.parent.activity.setupDialog.reopen(this.parent.sessionId);
    }
}
