package net.talveren.asdk.core.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;

import org.json.JSONObject;

/**
 * Popup showing the page at its end point, posted the post data when there is some. Its Handler
 * gets the opened event when it shows and the closed event, with the data the page closed it
 * with, when it goes.
 */
public abstract class WebViewPopupDialog extends PopupDialog {
    protected final Context mContext;
    protected final AuthService mAuthorizer;

    private final CommandInterfaceWebView mWebView;
    private PopupDialogWebViewClient mWebViewClient;
    private Handler mHandler;
    private String mPostData;
    private JSONObject mReturnData;

    /**
     * Client of the popup's pages; onDialogClose is told the page's address when the page closes
     * the dialog.
     */
    public abstract static class PopupDialogWebViewClient extends CommandInterfaceWebViewClient {
        public PopupDialogWebViewClient(Context context) {
            super(context);
        }

        protected abstract void onDialogClose(String url);
    }

    /**
     * Shows the loading indicator until the page has loaded.
     */
    public static class PopupDialogWebViewChromeClient extends WebChromeClient {
        private final ProgressBar mProgressBar;

        public PopupDialogWebViewChromeClient(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown below 100 percent, hidden once loading completes.
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The popup's own commands: close takes its params as the return data.
     */
    protected class OnPopupCommandListener extends CommandInterface.OnCommandListenerAdapter {
        @Override
        public void onClose(CommandInterface commandInterface, JSONObject params) {
            // Kept before dismiss so that onStop sends it with the closed event.
            mReturnData = params;
            if (getWebViewClient() != null) {
                // The address of the page that sent close, not necessarily the end point.
                getWebViewClient().onDialogClose(mWebView.getUrl());
            }
            dismiss();
        }
    }

    public WebViewPopupDialog(Context context) {
        super(context);
        mContext = context;
        mAuthorizer = ServiceLocator.get(AuthService.class);
        // Starts with its own CommandInterfaceWebViewClient, which a subclass client set below
        // replaces.
        mWebView = new CommandInterfaceWebView(context);
        mWebView.addNewListener(new OnPopupCommandListener());
        setBody(mWebView);
        // Called during construction, before subclass fields are set. Overrides must not depend on
        // them.
        createWebViewClient();
        if (getWebViewClient() != null) {
            mWebView.setWebViewClient(getWebViewClient());
        }
    }

    protected abstract void createWebViewClient();

    protected abstract String getEndPoint();

    protected abstract int getOpenedEvent();

    protected abstract int getClosedEvent();

    protected PopupDialogWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    protected void setWebViewClient(PopupDialogWebViewClient client) {
        mWebViewClient = client;
        mWebView.setWebViewClient(client);
    }

    protected void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public CommandInterfaceWebView getWebView() {
        return mWebView;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The params posted form-encoded, in key order.
     */
    protected void setParams(TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(Uri.encode(entry.getKey()))
                    .append("=").append(Uri.encode(String.valueOf(entry.getValue())));
        }
        setPostData(sb.toString());
    }

    protected void clearParams() {
        // Cleared on close, so a later show with no new params loads the end point instead of
        // posting the old data.
        mPostData = null;
    }

    protected void setPostData(String postData) {
        mPostData = postData;
    }

    /**
     * The params of the page's close command, or null when it was closed otherwise.
     */
    public JSONObject getReturnData() {
        return mReturnData;
    }

    @Override
    public void show() {
        // Cleared so that a close by the button or back reports null, not an earlier close's data.
        mReturnData = null;
        String endPoint = getEndPoint();
        // With no end point nothing loads, but the dialog still shows.
        if (endPoint != null && mPostData != null) {
            // Uri.encode leaves only ASCII, so the charset getBytes uses does not change the
            // bytes.
            mWebView.postUrl(endPoint, mPostData.getBytes());
        } else if (endPoint != null) {
            mWebView.loadUrl(endPoint);
        }
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every show, with no data.
        sendEvent(getOpenedEvent(), null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every close with the close command's params, or null.
        sendEvent(getClosedEvent(), mReturnData);
        clearParams();
    }

    private void sendEvent(int event, Object data) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(event, data));
        }
    }
}
