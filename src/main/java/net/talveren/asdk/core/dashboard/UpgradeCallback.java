package net.talveren.asdk.core.dashboard;

import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Logger;

/**
 * After an upgrade from a menu row the menu is loaded again, since its rows follow the user's
 * grade.
 */
final class UpgradeCallback implements AuthApi.UpgradeListener {
	final UniversalMenuView view;
	final Context context;

	UpgradeCallback(UniversalMenuView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public final void onUpgrade() {
		view.reload();
	}

	@Override
	public final void onError() {
		Logger.info("UniversalMenuView", "upgrade failed.");
	}

	@Override
	public final void onCancel() {
		Logger.debug("UniversalMenuView", "upgrade cancelled.");
	}
}
