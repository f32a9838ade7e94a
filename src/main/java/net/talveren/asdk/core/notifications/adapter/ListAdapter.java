package net.talveren.asdk.core.notifications.adapter;

/**
 * The list adapter instance NotificationServiceModule binds; nothing asks more of it.
 */
public final class ListAdapter {
}
