/*
 * Two-item dialog handler: item 0 takes a new picture and item 1 chooses an existing one, both on
 * the owning loader with preview off. Other indexes are ignored.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

final class OptionDialogListener implements DialogInterface.OnClickListener {
    final PreviewLoader owner;

OptionDialogListener(PreviewLoader preview) {
    this.owner = preview;
}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            this.owner.takePicture(false);
            break;
        case 1:
            this.owner.choosePicture(false);
            break;
        default:
            break;
        }
    }
}
