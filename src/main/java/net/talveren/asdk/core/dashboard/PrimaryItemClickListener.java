/*
 * Hands the item at the tapped position of the menu view's primary adapter to UniversalMenuView's
 * static item handler.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.widget.AdapterView;

final class PrimaryItemClickListener implements AdapterView.OnItemClickListener {
	final UniversalMenuView view;

	PrimaryItemClickListener(UniversalMenuView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		UniversalMenuView.onItemClicked(view, view.primaryAdapter.getItem(position));
	}
}
