package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.notifications.push.PushRegistration;

/**
 * 認証結果をリレーするコールバック定義.
 */
final class AuthResultRelay implements SetupActivity.SetupListener, Runnable {

    final AuthManager owner;

    /**
     * コンストラクタ.
     * @param manager 上位クラス
     */
    AuthResultRelay(AuthManager manager) {
        owner = manager;
    }

    /**
     * 認証成功時の処理.
     */
    @Override
    public final void onSuccess() {
        // The AuthManager step loads the local user; push registration, the log polling of the
        // session and the listeners follow once it is loaded (run), so listeners see a completed
        // authorization.
        owner.reload(this);
    }

    /**
     * The rest of a success, once the local user is loaded.
     */
    @Override
    public final void run() {
        PushRegistration.register(owner.context);
        LoggerFacade.startPolling();
        // The public listener is always notified before the internal one, and each is skipped when
        // null.
        if (owner.authorizeListener != null) {
            owner.authorizeListener.onAuthorized();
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
        // Cancel and error only relay to the listeners; no registration or AuthManager step is
        // done.
        if (owner.authorizeListener != null) {
            owner.authorizeListener.onCancel();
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
        if (owner.authorizeListener != null) {
            owner.authorizeListener.onError();
        }
        if (owner.internalListener != null) {
            owner.internalListener.onError();
        }
    }
}
