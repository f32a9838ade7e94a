/*
 * Sends the chosen filter names to the widget provider when the configuration screen's confirm
 * button is pressed, and then closes the screen. The checked positions come from the activity,
 * where the item-click listener stored them. Each checked position is mapped to a name in the
 * activity's filter array, and the names go out in a SETTING broadcast.
 */
package net.talveren.asdk.core.widget;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.Logger;

final class SelectionSendClickListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    SelectionSendClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // checkedItems is null until an item is tapped, so with no taps nothing is broadcast and
        // the activity only finishes.
        if (activity.checkedItems != null) {
            List<String> pendingSelection = new ArrayList<String>();
            // keyAt gives the list position; an item checked then unchecked stays in the array
            // with the value false, and is not sent.
            for (int i = 0; i < activity.checkedItems.size(); i++) {
                if (!activity.checkedItems.valueAt(i)) {
                    continue;
                }
                Logger.debug("WidgetConfigActivity",
                        "[FILTER_SELECT] "
                                + activity.filterNames[activity.checkedItems.keyAt(i)]);
                pendingSelection.add(activity.filterNames[activity.checkedItems.keyAt(i)]);
            }

            Intent in = new Intent();
            in.setAction("net.talveren.asdk.core.widget.SETTING");
            // If every tapped item ended up unchecked, an empty array is sent.
            in.putExtra("selection", pendingSelection.toArray(new String[0]));

            activity.sendBroadcast(in);
        }

        activity.finish();
    }

}
