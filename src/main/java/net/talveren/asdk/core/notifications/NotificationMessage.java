/*
 * A value object holding what a notification banner displays (message text, thumbnail, icon
 * resource and message count) and what identifies its target (feed type, notification type and
 * user id). Every field is final and set once in the constructor. The object offers only getters,
 * so a banner built from it cannot change what it points at.
 */
package net.talveren.asdk.core.notifications;

import android.graphics.Bitmap;

/**
 * What an in-game notification banner shows, and what a click on it opens.
 */
public class NotificationMessage {
	private final String message;
	private final Bitmap thumbnail;
	private final int iconResourceId;
	private final int messageCount;
	private final String feedType;
	private final int notificationType;
	private final String userId;

	/**
	 * @param notificationType 2 for a game notification, 4 for one from a user
	 */
	public NotificationMessage(String message, Bitmap thumbnail, int iconResourceId, int messageCount,
			String feedType, int notificationType, String userId) {
		this.message = message;
		this.thumbnail = thumbnail;
		this.iconResourceId = iconResourceId;
		this.messageCount = messageCount;
		this.feedType = feedType;
		this.notificationType = notificationType;
		this.userId = userId;
	}

	public final String getMessage() {
		return message;
	}

	public final Bitmap getThumbnail() {
		return thumbnail;
	}

	public final int getIconResourceId() {
		return iconResourceId;
	}

	public final int getMessageCount() {
		return messageCount;
	}

	public final String getFeedType() {
		return feedType;
	}

	public final int getNotificationType() {
		return notificationType;
	}

	public final String getUserId() {
		return userId;
	}
}
