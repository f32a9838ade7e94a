package net.talveren.asdk.core.dashboard;

import org.json.JSONObject;

/**
 * push_view_with_url: the page at "url" opens, the one shown going into the history.
 */
final class PushViewWithUrlRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;
    final JSONObject params;

    PushViewWithUrlRunnable(DashboardContentFragment.CommandListener listener, JSONObject params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        // Unlike push_view, there is no content view check; a missing "url" is passed as an empty
        // string.
        listener.fragment.loadUrl(params.optString("url"), false);
    }
}
