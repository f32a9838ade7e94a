package net.talveren.asdk.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler of a dialog: its events reach the listener as onAction(event, data), 1 being opened and
 * 2 closed with the dialog's return data.
 */
public class DialogEventHandler extends Handler {
    private final OnDialogListener mListener;

    public interface OnDialogListener {
        void onAction(int type, Object data);
    }

    public DialogEventHandler(OnDialogListener listener) {
        // Bound to the main looper, so the listener runs on the UI thread whatever thread sends
        // the message.
        super(Looper.getMainLooper());
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is the event and msg.obj its data.
        mListener.onAction(msg.what, msg.obj);
    }
}
