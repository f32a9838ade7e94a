package net.talveren.asdk.api;

import java.util.Map;

/**
 * The SDK's events as TaskEventDispatcher hands them on: each is a map of parameters.
 */
public final class EventUtils {
  public interface EventListener {
    void onEvent(Map<String, Object> params);
  }

  /**
   * The event's "count" parameter, 0 when it has none.
   */
  public static int getCount(Map<String, Object> params) {
    Object count = params.get("count");
    return count instanceof Integer ? (Integer) count : 0;
  }

  /**
   * The "maxCount" parameter. It is 0 when absent or not an Integer, even when it is a Long.
   */
  public static int getMaxCount(Map<String, Object> params) {
    Object count = params.get("maxCount");
    return count instanceof Integer ? (Integer) count : 0;
  }
}
