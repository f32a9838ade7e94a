/*
 * Counts down the AgreementChecker's latch once when the local-user update answers, on success or
 * failure alike, and ignores the result. With a null latch it does nothing.
 */
package net.talveren.asdk.core.auth;

import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.api.GreeUser;

import org.apache.http.HeaderIterator;

final class UserUpdateCallback implements GreeUser.GreeUserListener {
    UserUpdateCallback(AgreementChecker checker, CountDownLatch latch) {
        this.owner = checker;
        this.latch = latch;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {
        // Counting down on failure too keeps a waiting updateSession from blocking forever.
        if (latch != null) {
            latch.countDown();
        }
    }

    @Override
    public final void onSuccess(final int statusCode, final int pageNumber, final GreeUser[] results) {
        if (latch != null) {
            latch.countDown();
        }
    }

    final AgreementChecker owner;
    final CountDownLatch latch;
}
