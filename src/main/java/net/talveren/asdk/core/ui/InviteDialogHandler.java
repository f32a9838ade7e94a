/*
 * Invite-dialog handler; its listener receives every event on the main looper, as
 * DialogEventHandler does.
 */
package net.talveren.asdk.core.ui;

/**
 * Handler of the invite dialog.
 */
public class InviteDialogHandler extends DialogEventHandler {

    public interface OnInviteDialogListener extends OnDialogListener {
    }

    public InviteDialogHandler(OnInviteDialogListener listener) {
        super(listener);
    }
}
