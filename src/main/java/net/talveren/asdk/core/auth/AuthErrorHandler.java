package net.talveren.asdk.core.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.talveren.asdk.core.Logger;
import net.talveren.oauth.client.exception.GreeException;

/**
 * Tells the user of a failed login step; the callback runs once the user has read it.
 */
public final class AuthErrorHandler {
    private static final String TAG = AuthErrorHandler.class.getSimpleName();

    public interface ErrorRecoveryCallback {
        void onErrorHandled();
    }

    /**
     * The web view of the step, when there is one, stops loading behind the message.
     */
    public static void handleError(GreeException error, Context context, WebView webView,
        WebViewClient client, ErrorRecoveryCallback callback) {
        // Logged as well as shown.
        Logger.e(TAG, error.getMessage());
        // Null when the step has no web view.
        if (webView != null) {
            webView.stopLoading();
        }
        // Not cancelable, so the callback runs only through the OK button; the context must be
        // able to show a dialog.
        new AlertDialog.Builder(context).setMessage(error.getMessage()).setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogCallbackListener(callback)).show();
    }
}
