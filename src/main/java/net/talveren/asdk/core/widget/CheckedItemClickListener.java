/*
 * Copies the list view's checked positions into the configuration activity after every item tap,
 * so the confirm button always reads the current selection.
 */
package net.talveren.asdk.core.widget;

import android.view.View;
import android.widget.AdapterView;

final class CheckedItemClickListener implements AdapterView.OnItemClickListener {

    final WidgetConfigActivity activity;

    CheckedItemClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        activity.checkedItems = activity.listView.getCheckedItemPositions();
    }

}
