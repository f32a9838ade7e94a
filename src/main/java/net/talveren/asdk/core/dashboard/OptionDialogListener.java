package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

final class OptionDialogListener implements DialogInterface.OnClickListener {
    final PreviewLoader owner;

OptionDialogListener(PreviewLoader preview) {
    this.owner = preview;
}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 and item 1 each trigger a different PreviewLoader action; other indices do
        // nothing.
        switch (which) {
        case 0:
            PreviewLoader.access$1300(this.owner);
            break;
        case 1:
            PreviewLoader.access$1500(this.owner);
            break;
        default:
            break;
        }
    }
}
