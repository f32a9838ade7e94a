/*
 * Share-dialog handler; its listener receives every event on the main looper, as
 * DialogEventHandler does.
 */
package net.talveren.asdk.core.ui;

/**
 * Handler of the share dialog.
 */
public class ShareDialogHandler extends DialogEventHandler {

    public interface OnShareDialogListener extends OnDialogListener {
    }

    public ShareDialogHandler(OnShareDialogListener listener) {
        super(listener);
    }
}
