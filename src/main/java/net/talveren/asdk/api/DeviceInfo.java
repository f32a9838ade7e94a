package net.talveren.asdk.api;

import net.talveren.asdk.core.util.AppConfig;

/**
 * How the SDK's views sit on this device.
 */
public final class DeviceInfo {
  /**
   * True when the setting notificationPosition is "bottom"; notifications show at the top
   * otherwise.
   */
  public static boolean isNotificationAtBottom() {
    // The constant comes first, so a missing setting gives false instead of an exception.
    return "bottom".equals(AppConfig.get("notificationPosition"));
  }
}
