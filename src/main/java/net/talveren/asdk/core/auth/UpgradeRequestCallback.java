/*
 * Continues an upgrade once the session-refresh request answers. Failure logs and reports onError.
 * Success clears the owner's localUserListener, builds the upgrade URL with target_grade and an
 * optional service_code, and opens SetupActivity with an UpgradeResultListener that relays the
 * outcome.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.ContextProvider;

import org.apache.http.HeaderIterator;

final class UpgradeRequestCallback implements ResponseListener {
    UpgradeRequestCallback(
        AuthManager owner, int targetGrade, String serviceCode, Context context,
        AuthApi.UpgradeListener listener) {
        this.owner = owner;
        this.localUserListener = null;
        this.targetGrade = targetGrade;
        this.serviceCode = serviceCode;
        this.context = context;
        this.upgradeListener = listener;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {
        Logger.error(AuthManager.TAG, "refreshSessionId failed in upgrade.");
        if (upgradeListener != null) {
            upgradeListener.onError();
        }
    }

    @Override
    public final void onSuccess(final int statusCode, final HeaderIterator headers, final Object response) {
        // localUserListener is null from the constructor, so this clears any listener the owner
        // held.
        owner.localUserListener = localUserListener;

        final StringBuilder builder = new StringBuilder(ContextProvider.getUpgradeUrl());
        // Example: grade 2 with service code X gives the upgrade URL followed by
        // &target_grade=2&service_code=X. Without a service code, the last part is left off.
        builder.append('&').append("target_grade=").append(targetGrade);
        if (serviceCode != null) {
            builder.append('&').append("service_code=").append(serviceCode);
        }

        // アップグレードの認証遷移を表示する.
        SetupActivity.start(context, builder.toString(), new UpgradeResultListener(this));
    }

    final int targetGrade;
    final AuthManager owner;
    final AuthApi.UpgradeListener upgradeListener;
    final AuthApi.LocalUserListener localUserListener;
    final Context context;
    final String serviceCode;
}
