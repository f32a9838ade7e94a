/*
 * Relays the upgrade flow's result to the request's upgrade listener. Success also calls
 * onAuthorized on the owner's internalListener; cancel and error reach only the upgrade listener.
 */
package net.talveren.asdk.core.auth;

final class UpgradeResultListener implements SetupActivity.SetupListener {
    UpgradeResultListener(UpgradeRequestCallback callback) {
        this.request = callback;
    }

    @Override
    public final void onSuccess() {
        if (request.upgradeListener != null) {
            request.upgradeListener.onUpgrade();
        }
        // Internal listeners get no separate upgrade event; an upgrade is reported to them as an
        // authorization.
        if (request.owner.internalListener != null) {
            request.owner.internalListener.onAuthorized();
        }
    }

    @Override
    public final void onCancel() {
        if (request.upgradeListener != null) {
            request.upgradeListener.onCancel();
        }
    }

    @Override
    public final void onError() {
        if (request.upgradeListener != null) {
            request.upgradeListener.onError();
        }
    }

    final UpgradeRequestCallback request;
}
