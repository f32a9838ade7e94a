/*
 * Handles a click on the notification view by restoring the window's saved callback and dismissing
 * the popup. When the message has a feed type, it also logs the click and opens the timeline for
 * the owner's activity.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.view.View;

import java.util.TreeMap;

import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.notifications.NotificationMessage;

final class NotificationClickListener implements View.OnClickListener
{
    final ClickableNotification owner;
    final NotificationMessage message;

    NotificationClickListener(ClickableNotification owner, NotificationMessage message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        // Clear intercept events
        owner.window.setCallback(owner.originalCallback);

        // Dismiss PopupWindow
        owner.popupWindow.dismiss();

        // Launch
        if (message.getFeedType() != null)
        {
            // Logging
            if (message.getNotificationType() == 2)
            {
                // Type 2 logs with no extra fields and type 4 adds the user id; any other type
                // logs nothing but still opens the timeline.
                LoggerFacade.log(
                        "pg",
                        "http://notice.portal.example/game",
                        "in_game_notification",
                        null);
            }
            else if (message.getNotificationType() == 4)
            {
                // A TreeMap keeps the extra log fields ordered by key.
                TreeMap<String, String> additionalInfo = new TreeMap<String, String>();
                additionalInfo.put("user_id", message.getUserId());
                LoggerFacade.log(
                        "pg",
                        "http://notice.portal.example/game",
                        "in_game_notification",
                        additionalInfo);
            }

			// Runs for every message with a feed type, whatever its notification type.
			NotificationLauncher.openTimeline(owner.activity);
        }
    }
}
