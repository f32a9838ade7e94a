/*
 * Routes setup results back to the billing activity that started setup. Success runs its
 * onAuthorized hook, while cancel and error both end the activity, through dismissActivity and
 * closeActivity respectively.
 */
package net.talveren.asdk.billing;

import net.talveren.asdk.core.auth.SetupActivity;

final class SetupActivityListener implements SetupActivity.SetupListener {
    final BaseBillingActivity activity;

    SetupActivityListener(BaseBillingActivity baseBillingActivity) {
        this.activity = baseBillingActivity;
    }

    @Override
    public final void onSuccess() {
        this.activity.onAuthorized();
    }

    @Override
    public final void onCancel() {
        this.activity.dismissActivity();
    }

    @Override
    public final void onError() {
        this.activity.closeActivity();
    }
}
