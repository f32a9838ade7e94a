package net.talveren.asdk.core.notifications.adapter;

/**
 * The feed adapter instance NotificationServiceModule binds; nothing asks more of it.
 */
public final class FeedAdapter {
}
