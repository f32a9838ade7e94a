package net.talveren.asdk.core;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class KeyFilter {
  /**
   * Keys that callers may not use; comparison is exact and case-sensitive.
   */
  private static final List<String> reservedKeys = Arrays.asList(
      "applicationId",
      "consumerKey",
      "consumerSecret",
      "encryptedConsumerKey",
      "encryptedConsumerSecret",
      "pushNotificationSenderId",
      "token",
      "tokenSecret",
      "udid",
      "macAddress"
  );

  /**
   * Check whether the key is valid or not.
   *
   * @param key The key to be checked for validity.
   * @return True if key is valid.
   */
  public static boolean isValidKey(final String key) {
    // Null or empty keys are rejected, as is any reserved name.
    return !TextUtils.isEmpty(key) && !reservedKeys.contains(key);
  }
}
