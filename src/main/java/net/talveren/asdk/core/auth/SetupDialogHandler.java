/*
 * Handler that ends the setup activity by message code: 2 completes the setup dialog, 3 fails it
 * and 4 cancels it, and each then finishes the activity.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;
import android.os.Message;

import net.talveren.asdk.core.Logger;

final class SetupDialogHandler extends Handler {

    final SetupActivity activity;

    SetupDialogHandler(SetupActivity activity) {
        // The no-argument Handler constructor binds to the creating thread's Looper, so this must
        // be built on a thread that has one, such as the UI thread.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.debug("SetupActivity", "Call SetupDialogHandler: event:" + msg.what);
        switch (msg.what) {
        case 2:
            // If the dialog is already gone, the message is ignored and the activity is not
            // finished.
            if (this.activity.setupDialog != null) {
                this.activity.setupDialog.onCompleted();
                this.activity.finish();
            }
            break;
        case 3:
            if (this.activity.setupDialog != null) {
                this.activity.setupDialog.onFailed();
                this.activity.finish();
            }
            break;
        case 4:
            if (this.activity.setupDialog != null) {
                this.activity.setupDialog.onCanceled();
                this.activity.finish();
            }
            break;
        // Any other code is ignored.
        default:
            break;
        }
    }
}
