/*
 * Popup web view dialog that loads the address it was given and passes the what code of each
 * message on its main-thread handler to its listener. It reports 2 as its opened event and 3 as
 * its closed event.
 */
package net.talveren.asdk.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Popup that shows the page at an address a command gave, telling its listener when it opens (2)
 * and closes (3).
 */
public class WebViewDialog extends WebViewPopupDialog {
    private final String mUrl;

    public interface OnWebViewDialogListener {
        void onAction(int type);
    }

    public WebViewDialog(Context context, String url, final OnWebViewDialogListener listener) {
        super(context);
        mUrl = url;
        // The handler runs on the main looper, so the listener is called on the UI thread
        // whichever thread sends the message.
        setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onAction(msg.what);
            }
        });
    }

    @Override
    protected void createWebViewClient() {
        setWebViewClient(new PopupDialogWebViewClient(getContext()) {
            @Override
            protected void onDialogClose(String url) {
            }
        });
    }

    @Override
    protected String getEndPoint() {
        return mUrl;
    }

    @Override
    protected int getOpenedEvent() {
        return 2;
    }

    @Override
    protected int getClosedEvent() {
        return 3;
    }
}
