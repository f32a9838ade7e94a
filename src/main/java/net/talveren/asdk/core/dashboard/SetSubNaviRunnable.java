package net.talveren.asdk.core.dashboard;

import org.json.JSONObject;

/**
 * set_subnavi: the sub-navigation bar shows the items of "subNavi"; with "append" they go on a
 * new level over the current one.
 */
final class SetSubNaviRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;
    final JSONObject params;

    SetSubNaviRunnable(DashboardContentFragment.CommandListener listener, JSONObject params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        if (listener.fragment.contentView != null) {
            // The whole params object goes over, "subNavi" included. A missing "append" reads as
            // false, which replaces every level.
            listener.fragment.contentView.setNaviData(params, params.optBoolean("append"));
        }
    }
}
