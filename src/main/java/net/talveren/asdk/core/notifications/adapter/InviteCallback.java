/*
 * Listener passed to markAsRead for the game feed. A failure logs the message under the invite
 * adapter's tag. A success starts two NotificationSyncTasks, one for "notification_target" and one
 * for "notification_other", the two names InviteNotificationAdapter loads rows from.
 */
package net.talveren.asdk.core.notifications.adapter;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.notifications.NotificationSyncTask;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class InviteCallback implements ResponseListener {

    final InviteNotificationAdapter adapter;

    InviteCallback(InviteNotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int code, HeaderIterator headers, String message) {
        Logger.logError(
                InviteNotificationAdapter.TAG,
                message);
    }

    @Override
    public void onSuccess(int code, HeaderIterator headers, Object message) {
        new NotificationSyncTask("notification_target").execute();
        new NotificationSyncTask("notification_other").execute();
    }

}
