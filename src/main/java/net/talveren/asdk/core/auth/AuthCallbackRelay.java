/*
 * Forwards each setup result to two listeners in a fixed order: first the listener given at
 * construction, then the AuthManager's internalListener. Either one is skipped when null. Success
 * does no other work before notifying.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.api.auth.AuthApi;

/**
 * 認証のコールバックをリレーするリスナー定義.
 */
final class AuthCallbackRelay implements SetupActivity.SetupListener {

    /**
     * internalListener is read from owner at each call, so a change to it after construction is
     * seen.
     */
    final AuthManager owner;
    final AuthApi.AuthorizeListener listener;

    /**
     * コンストラクタ.
     * @param manager 上位クラス
     * @param l 認証処理のコールバックインターフェース
     */
    AuthCallbackRelay(AuthManager manager, AuthApi.AuthorizeListener l) {
        owner = manager;
        listener = l;
    }

    /**
     * 認証成功時の処理.
     */
    @Override
    public final void onSuccess() {
        if (listener != null) {
            listener.onAuthorized();
        }
        if (owner.internalListener != null) {
            owner.internalListener.onAuthorized();
        }
    }

    /**
     * キャンセルされた場合の処理.
     */
    @Override
    public final void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
        if (owner.internalListener != null) {
            owner.internalListener.onCancel();
        }
    }

    /**
     * エラーが発生した場合の処理.
     */
    @Override
    public final void onError() {
        if (listener != null) {
            listener.onError();
        }
        if (owner.internalListener != null) {
            owner.internalListener.onError();
        }
    }
    
}
