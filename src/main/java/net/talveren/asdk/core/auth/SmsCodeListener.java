/*
 * PIN listener that passes a code received by SMS to the setup dialog, dropping the code if the
 * activity has no dialog at that moment.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.auth.pincode.SmsReceiver;

final class SmsCodeListener implements SmsReceiver.PinCodeListener {

    final SetupActivity activity;

    SmsCodeListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String code) {
        if (this.activity.setupDialog != null) {
            this.activity.setupDialog.setPinCode(code);
        }
    }
}
