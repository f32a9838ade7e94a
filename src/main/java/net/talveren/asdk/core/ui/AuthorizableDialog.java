/*
 * Puts an authorization check in front of showing the dialog. If authorization is needed and
 * missing, the dialog appears only after a successful authorize callback. Otherwise it runs onShow
 * and shows right away. onShow always runs before the base show.
 */
package net.talveren.asdk.core.ui;

import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.util.CoreUtil;

public abstract class AuthorizableDialog extends WebViewPopupDialog {

    public AuthorizableDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // On error or cancel the callbacks do nothing, so the dialog is never shown.
        if (CoreUtil.needsAuthorization() && !mAuthorizer.isAuthorized()) {
            mAuthorizer.authorize(
                    getContext(), getServiceCode(), new AuthApi.AuthorizeListener() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onAuthorized() {
                            // Posting defers onShow and the base show until after the authorize
                            // callback returns.
                            CoreUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    AuthorizableDialog.this.onShow();
                                    AuthorizableDialog.super.show();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null);
        } else {
            AuthorizableDialog.this.onShow();
            AuthorizableDialog.super.show();
        }
    }

    abstract protected String getServiceCode();

    abstract protected void onShow();
}
