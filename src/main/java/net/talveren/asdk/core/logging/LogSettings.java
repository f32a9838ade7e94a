package net.talveren.asdk.core.logging;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.util.AppConfig;

/**
 * The log's settings: pollingInterval (minutes), maximumStorageSize (entries), maximumStorageTime
 * (seconds) and uploadChunkSize (entries); a setting of the same name in AppConfig overrides each.
 */
final class LogSettings {
  private static final Map<String, Integer> values = new HashMap<String, Integer>();

  static synchronized void init() {
    values.put("pollingInterval", 5);
    values.put("maximumStorageSize", 1000);
    // 604800 seconds, one week.
    values.put("maximumStorageTime", 7 * 24 * 60 * 60);
    values.put("uploadChunkSize", 50);
    // Replacing existing keys adds none, so changing the map inside this loop is allowed. A
    // non-numeric override throws NumberFormatException.
    for (String key : values.keySet()) {
      if (AppConfig.has(key)) {
        values.put(key, Integer.parseInt(AppConfig.get(key)));
      }
    }
  }

  synchronized int getInt(String key) {
    // A key that init never set unboxes null and throws.
    return values.get(key);
  }
}
