/*
 * Refreshes the session and the local user as two separate requests. Through
 * AgreementResponseCallback, it also stores a terms-of-use URL and reports it when the session
 * response carries one. Call enableWait and setCallback before updateSession. With waiting
 * enabled, updateSession blocks until both requests have answered.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.TouchSessionRequester;

public class AgreementChecker {
    static final String TAG = AgreementChecker.class.getSimpleName();
    private Context context;
    public AgreementChecker(Context context) {
        this.context = context;
    }
    /**
     * This flag is read only inside updateSession, so enableWait has an effect only when it is
     * called first.
     */
    private boolean waitForCompletion = false;
    /**
     * 取得結果のコールバック.
     */
    public interface AgreementListener {
    
        /**
         * 利用規約URLの取得を通知.
         * @param url 利用規約URL
         */
        void onAgreementRequired(String url);
    }
    public final AgreementChecker enableWait() {
        waitForCompletion = true;
        return this;
    }
    public final AgreementChecker setCallback(AgreementListener listener) {
        this.callback = listener;
        return this;
    }
    public final boolean updateSession() {
        // The count of 2 matches the two requests below. AgreementResponseCallback and
        // UserUpdateCallback each count down once, on success or failure. Without waiting, the
        // latch is null and both callbacks skip the countdown.
        CountDownLatch latch = waitForCompletion ? new CountDownLatch(2) : null;
        // Update session
        new TouchSessionRequester().touch(new AgreementResponseCallback(this, latch));
        // Update user info
        Core.getInstance().updateLocalUser(new UserUpdateCallback(this, latch));
        if (waitForCompletion) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // If the thread is interrupted while waiting, the method returns false even though
                // both requests have already been sent.
                return false;
            }
        }
        return true;
    }
    //利用規約URL
    String agreementUrl;
    /**
     * Set by setCallback and read by AgreementResponseCallback. When it is null, the URL is still
     * stored in agreementUrl but nobody is told about it.
     */
    AgreementListener callback;
}
