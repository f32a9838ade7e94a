/*
 * API result listener that passes a request's outcome back to the modal page by calling the
 * JavaScript callback named in params under "success" or "failure".
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ModalJsResultCallback implements ApiRequest.ResultListener {
    final ModalActivity.JsCommandHandler owner;
    final JSONObject params;

    ModalJsResultCallback(ModalActivity.JsCommandHandler owner, JSONObject params) {
        this.owner = owner;
        this.params = params;
    }

    @Override // ApiRequest.ResultListener
    public void onSuccess(String value) {
        try {
            String callback = this.params.getString("success");
            // A params object without a success key throws JSONException here, which is logged,
            // and no callback runs.
            this.owner.activity.webView.executeCallback(callback, value);
        } catch (JSONException je) {
            Logger.printStackTrace("ModalActivity", je);
        }
    }

    @Override // ApiRequest.ResultListener
    public void onFailure(int code, String value) {
        try {
            // The value is split at the first colon only: with code 404 and value
            // notfound:{"a":1}, the failure callback receives 404,"notfound",{"a":1}, and any
            // later colons stay in the second part.
            String[] errorInfo = value.split(":", 2);
            String header = code + ",\"" + errorInfo[0] + "\"";
            String errorJsonStr = header + "," + errorInfo[1];
            String callback = this.params.getString("failure");
            this.owner.activity.webView.executeCallback(callback, errorJsonStr);
        } catch (JSONException je) {
            Logger.printStackTrace("ModalActivity", je);
        }
    }
}
