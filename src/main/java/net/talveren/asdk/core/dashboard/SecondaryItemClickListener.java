/*
 * Hands the item at the tapped position of the menu view's secondary adapter to
 * UniversalMenuView's static item handler.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.widget.AdapterView;

final class SecondaryItemClickListener implements AdapterView.OnItemClickListener {
	final UniversalMenuView view;

	SecondaryItemClickListener(UniversalMenuView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		UniversalMenuView.onItemClicked(view, view.secondaryAdapter.getItem(position));
	}
}
