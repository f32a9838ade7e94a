package net.talveren.asdk.core.widget;

import android.content.Intent;
import android.view.View;

import net.talveren.asdk.core.Logger;

/**
 * Sends the checked filter names to WidgetProvider as a SETTING broadcast, then closes the
 * settings screen.
 */
final class SelectionSendClickListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    SelectionSendClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Null until an item has been clicked; then nothing is sent and the screen just closes.
        if (activity.checkedItems != null) {
            String[] pendingSelection = new String[activity.checkedItems.size()];
            // Only keys are read, so an item checked then unchecked is still sent; keyAt gives the
            // list position.
            for (int i = 0; i < activity.checkedItems.size(); i++) {
                Logger.debug("WidgetConfigActivity",
                        "[FILTER_SELECT] "
                                + activity.filterNames[activity.checkedItems.keyAt(i)]);
                pendingSelection[i] = activity.filterNames[activity.checkedItems.keyAt(i)];
            }

            Intent in = new Intent();
            in.setAction("net.talveren.asdk.core.widget.SETTING");
            in.putExtra("selection", pendingSelection);

            activity.sendBroadcast(in);
        }

        activity.finish();
    }

}
