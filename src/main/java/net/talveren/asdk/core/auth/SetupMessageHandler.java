/*
 * Handler that, on message 1, starts authorization with the activity's parameters and a
 * SetupSuccessCallback.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;
import android.os.Message;

final class SetupMessageHandler extends Handler {

    final SetupActivity activity;

    SetupMessageHandler(SetupActivity activity) {
        // This binds to the creating thread's Looper, as the no-argument Handler constructor does.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // An abort, any other message code, or a missing dialog fails setup. It reports result
        // code 3 when a dialog exists, or else reports onError and finishes.
        if (this.activity.authorizer.isAborted() || msg.what != 1 || this.activity.setupDialog == null) {
            if (this.activity.setupDialog != null) {
                this.activity.setupDialog.notifyResult(3);
            } else {
                if (SetupActivity.listener != null) {
                    SetupActivity.listener.onError();
                }
                this.activity.finish();
            }
        } else {
            this.activity.authorizer.authorize(this.activity.authorizeParams, new SetupSuccessCallback(this));
        }
    }
}
