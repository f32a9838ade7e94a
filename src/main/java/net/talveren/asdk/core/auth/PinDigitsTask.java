/*
 * Runnable that writes a PIN into four fields, pin1 to pin4, one character each.
 */
package net.talveren.asdk.core.auth;

final class PinDigitsTask implements Runnable {

    final SetupActivity.SetupDialog dialog;
    final String pin;

    PinDigitsTask(SetupActivity.SetupDialog dialog, String pin) {
        this.dialog = dialog;
        this.pin = pin;
    }

    @Override
    public final void run() {
        // The PIN needs at least four characters, or charAt throws
        // StringIndexOutOfBoundsException. Extra characters are ignored; for example, "123456"
        // fills 1, 2, 3 and 4.
        this.dialog.setPinDigit("pin1", this.pin.charAt(0));
        this.dialog.setPinDigit("pin2", this.pin.charAt(1));
        this.dialog.setPinDigit("pin3", this.pin.charAt(2));
        this.dialog.setPinDigit("pin4", this.pin.charAt(3));
    }
}
