package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the menu's lists from the UniversalMenu.get answer, in place of what they showed.
 */
final class MenuResponseHandler implements ResponseListener<String> {
	final UniversalMenuView view;

	MenuResponseHandler(UniversalMenuView view) {
		this.view = view;
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headers, String body) {
		// A menu not opened yet has no lists; it loads when it opens.
		if (view.primaryAdapter == null) {
			return;
		}
		// Both lists are emptied before the body is parsed, so a body that is not JSON leaves them
		// empty rather than showing the old entries.
		view.primaryAdapter.clear();
		view.secondaryAdapter.clear();
		try {
			UniversalMenuView.onMenuLoaded(view, new JSONObject(body));
		} catch (JSONException e) {
			Logger.error("UniversalMenuView", e);
		}
	}

	@Override
	public final void onFailure(int statusCode, HeaderIterator headers, String body) {
		// On failure the lists keep what they showed; only the status code is logged.
		Logger.warn("UniversalMenuView", "menu not loaded: " + statusCode);
	}
}
