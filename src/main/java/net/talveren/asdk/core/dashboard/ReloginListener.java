package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Logger;

/**
 * The login that follows a logout runs outside the closed dashboard; its end is only logged.
 */
final class ReloginListener implements AuthApi.AuthorizeListener {
    final DashboardContentFragment.CommandListener listener;

    ReloginListener(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Each outcome only logs under the fragment's tag. A failure logs as a warning, success and
     * cancel as debug.
     */
    @Override
    public final void onAuthorized() {
        Logger.debug("DashboardContentFragment", "logged in again after logout.");
    }

    @Override
    public final void onError() {
        Logger.warn("DashboardContentFragment", "login after logout failed.");
    }

    @Override
    public final void onCancel() {
        Logger.debug("DashboardContentFragment", "login after logout cancelled.");
    }
}
