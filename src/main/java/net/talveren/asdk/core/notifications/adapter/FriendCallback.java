/*
 * Listener passed to markAsRead for the friend feed. A failure logs the server message under the
 * friend adapter's tag. A success starts a NotificationSyncTask for "notification_friend", the
 * same name the adapter loads its rows from.
 */
package net.talveren.asdk.core.notifications.adapter;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.notifications.NotificationSyncTask;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class FriendCallback implements ResponseListener {

    final FriendNotificationAdapter adapter;

    FriendCallback(FriendNotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int code, HeaderIterator headers, String message) {
        Logger.logError(
                FriendNotificationAdapter.TAG,
                message);
    }

    @Override
    public void onSuccess(int code, HeaderIterator headers, Object message) {
        new NotificationSyncTask("notification_friend").execute();
    }

}
