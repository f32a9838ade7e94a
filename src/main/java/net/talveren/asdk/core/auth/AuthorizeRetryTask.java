/*
 * Resets the setup dialog for another authorization attempt, but only while the dialog is showing.
 * It clears the cached token, replaces SetupActivity's shared latch with a new single-count latch,
 * and switches the dialog to mode 2.
 */
package net.talveren.asdk.core.auth;

import java.util.concurrent.CountDownLatch;

/**
 * 再認証処理.
 */
final class AuthorizeRetryTask implements Runnable {

    /**
    * コンストラクタ.
    * @param parent 上位クラス
    */
    AuthorizeRetryTask (final SetupActivity.SetupDialog.Controller parent) {
        super();
        this.parent = parent;
    }
    
    /**
    * 再認証処理.
    */
    @Override
    public final void run() {

        //ダイアログが表示されていなければ何もしない。
        if(parent.dialog.isShowing()) {
            //一旦キャッシュをクリア
            parent.mAuthorizer.clearToken();
            //再利用可能なようにしておく
            SetupActivity.setupLatch = new CountDownLatch(1);
            // A CountDownLatch cannot be reset once it reaches zero, so reuse needs a new
            // instance; it is installed before the mode change.
            parent.dialog.setMode(2);
        }
    }

    final SetupActivity.SetupDialog.Controller parent;
}
