/*
 * Passes a tapped sub-navigation item's "command" to the content view. Items that are null or have
 * no command are ignored, and a missing "params" object becomes the view's shared emptyParams.
 */
package net.talveren.asdk.core.dashboard;

import org.json.JSONObject;

/**
 * A sub-navigation item runs its command ("command", with "params") in the view.
 */
final class NaviSelectListener implements SubNaviView.NaviListener {
    final DashboardContentView view;

    NaviSelectListener(DashboardContentView view) {
        this.view = view;
    }

    @Override
    public final void onNaviSelected(JSONObject item) {
        if (item != null && item.has("command")) {
            JSONObject params = item.optJSONObject("params");
            view.dispatchCommand(item.optString("command"), params != null ? params : DashboardContentView.emptyParams);
        }
    }
}
