package net.talveren.asdk.api;

import java.util.Map;

/**
 * Task events as the SDK dispatches them: a map of parameters.
 */
public final class EventUtils {
  public interface EventListener {
    void onEvent(Map<String, Object> params);
  }

  /**
   * The event's "count" parameter, 0 when it has none.
   */
  public static int getCount(Map<String, Object> params) {
    return intValue(params.get("count"));
  }

  /**
   * The event's "maxCount" parameter, 0 when it has none.
   */
  public static int getMaxCount(Map<String, Object> params) {
    return intValue(params.get("maxCount"));
  }

  private static int intValue(Object value) {
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }
}
