/*
 * Request-dialog handler; its listener receives every event on the main looper, as
 * DialogEventHandler does.
 */
package net.talveren.asdk.core.ui;

/**
 * Handler of the request dialog.
 */
public class RequestDialogHandler extends DialogEventHandler {

    public interface OnRequestDialogListener extends OnDialogListener {
    }

    public RequestDialogHandler(OnRequestDialogListener listener) {
        super(listener);
    }
}
