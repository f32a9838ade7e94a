/*
 * Dialog button handler that, whichever button is pressed, sends a request to the URL given at
 * construction and routes the reply to the given response listener through
 * PurchaseDialogWebViewClient.sendRequest.
 */
package net.talveren.asdk.billing;

import android.content.DialogInterface;

import net.talveren.asdk.core.request.ResponseListener;

final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
    final ResponseListener callback;
    final PurchaseDialog.PurchaseDialogWebViewClient client;
    final String url;

    PurchaseDialogClickListener(PurchaseDialog.PurchaseDialogWebViewClient client, String str, ResponseListener responseListener) {
        this.client = client;
        this.url = str;
        this.callback = responseListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PurchaseDialog.PurchaseDialogWebViewClient.sendRequest(this.url, this.callback);
    }
}
