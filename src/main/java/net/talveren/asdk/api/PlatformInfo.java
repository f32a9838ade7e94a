package net.talveren.asdk.api;

/**
 * What the platform's purchases carry for this user: the developer payload starts with
 * "user_id=<id>,".
 */
public final class PlatformInfo {
  public static String getPayloadKey() {
    // With no user loaded this reads "user_id=null,".
    return "user_id=" + PlatformSdk.getLocalUserId() + ",";
  }
}
