/*
 * Web chrome client for the modal web screen that answers page geolocation requests by asking the
 * user. An alert shows the requesting origin, grants on OK, and denies on Cancel or dismissal,
 * each answer going through the WebView callback.
 */
package net.talveren.asdk.core.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class GeolocationPromptChromeClient extends WebChromeClient {
    final ModalActivity activity;

    GeolocationPromptChromeClient(ModalActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        new AlertDialog.Builder(this.activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants access to this origin; the third argument false means the answer
                        // is not retained, so the page is asked again next time.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a touch outside cancels the dialog without pressing a button;
                        // denying here still answers the callback so the request gets a reply.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
