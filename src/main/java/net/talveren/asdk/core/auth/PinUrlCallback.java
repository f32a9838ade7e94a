/*
 * Request callback that starts from the returned query string and builds the dialog's PIN query.
 * It picks a target type from the URL's target parameter and hands both to a new
 * TransitionHandler. Any run where the transition is not handled, including a JSONException,
 * reports result code 3 to the dialog. Both the success and failure paths end by calling
 * releaseWait on the dialog's authorizer.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.Logger;
import net.talveren.oauth.client.exception.GreeException;

import org.json.JSONArray;
import org.json.JSONException;

final class PinUrlCallback implements AuthService.RequestCallback {

    /** setupダイアログ */
    final SetupActivity.SetupDialog dialog;

    final String url;

    PinUrlCallback(SetupActivity.SetupDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onSuccess(Object o) {
        // The result must be a String, and its content starts the PIN query.
        String queries = (String) o;
        boolean transitioned = false;
        try {
            Uri uri = Uri.parse(this.url);
            StringBuilder buffer = new StringBuilder(queries);
    
            // 指定がある場合のみ付与する。
            String regCode = uri.getQueryParameter("reg_code");
            // For example, query "a=1" with a URL holding reg_code=X and ent_code=Y gives
            // "a=1&reg_code=X&ent_code=Y"; a missing parameter is simply left out.
            if (regCode != null) {
                buffer.append('&').append("reg_code=").append(regCode);
            }
            // 指定がある場合のみ付与する。
            String entCode = uri.getQueryParameter("ent_code");
            if (entCode != null) {
                buffer.append('&').append("ent_code=").append(entCode);
            }
            this.dialog.pinQuery = buffer.toString();
    
            JSONArray array = null;
            String target = uri.getQueryParameter("target");
            if (target != null) {
                // This is a prefix match. "apps..." selects type 1 with the entry array, "self..."
                // selects 0, and any other target or no target selects 2.
                if (target.startsWith("apps")) {
                    this.dialog.targetType = 1;
                    // appsへの遷移の場合、entryの配列を使う。
                    array = this.dialog.appList.getJSONArray("entry");
                } else if (target.startsWith("self")) {
                    this.dialog.targetType = 0;
                } else {
                    this.dialog.targetType = 2;
                }
            } else {
                this.dialog.targetType = 2;
            }
    
            // 状態遷移クラスを生成する。
            this.dialog.transition = new TransitionHandler(this.dialog.getContext(), this.dialog.pinQuery,
                this.dialog.webView, array, this.dialog.activity.transitionCallback);
            // handle reports whether the transition was taken; false leaves the finally block to
            // report failure.
            transitioned = this.dialog.transition.handle(this.dialog.targetType);
        } catch (JSONException e) {
            // JSONの内容が期待する内容ではない場合
            Logger.printStackTrace("SetupActivity", e);
        } finally {
            // This also covers the JSONException path, because transitioned is still false there.
            if (!transitioned) {
                this.dialog.notifyResult(3);
            }
        }
        this.dialog.mAuthorizer.releaseWait();
    }

    @Override
    public final void onFailure(GreeException e) {
        AuthErrorHandler.ErrorRecoveryCallback callback = new PinUrlErrorCallback(this);
        AuthErrorHandler.handleError(e, this.dialog.getContext(), this.dialog.webView,
            this.dialog.getWebViewClient(), callback);

        this.dialog.mAuthorizer.releaseWait();
    }
}
