package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Logger;

/**
 * logout: the dashboard showed the user who left, so it closes; a failed or cancelled logout
 * leaves it open.
 */
final class LogoutSuccessListener implements AuthApi.LogoutListener {
    final DashboardContentFragment.CommandListener listener;

    LogoutSuccessListener(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onLogout() {
        // Without a fragment callback the dashboard stays open, though the logout has still
        // happened.
        if (listener.fragment.fragmentCallback != null) {
            listener.fragment.fragmentCallback.onTransition(DashboardContentFragment.TransitionType.NORMAL);
        }
    }

    @Override
    public final void onError() {
        Logger.warn("DashboardContentFragment", "logout failed.");
    }

    /**
     * Nothing changed, so there is nothing to undo.
     */
    @Override
    public final void onCancel() {
    }
}
