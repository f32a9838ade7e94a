/*
 * Defines five performance categories with fixed ids 0 to 4 and one label list that every category
 * checks and indexes the same way, whatever the category. start and startWithId only write a debug
 * log line naming the category and, for startWithId, the item id.
 */
package net.talveren.asdk.core.performance;

import java.util.Arrays;
import java.util.List;

import net.talveren.asdk.core.Logger;

/**
 * The categories of performance items and the labels that may be recorded in them.
 */
public final class EventTypes {

  /**
   * The order here is what getKeyIndex returns, so requesttoken_get_end gives 3.
   */
  private static final List<String> KEYS = Arrays.asList(
      "url_load_start", "url_load_end", "url_laod_error",
      "requesttoken_get_end", "requesttoken_get_error",
      "accesstoken_get_end", "accesstoken_get_error",
      "deposit_start", "deposit_end", "history_start", "contact_start");

  public enum Category {
    OS(0), LOGIN(1), DASHBOARD(2), PAYMENT_HISTORY(3), PAYMENT_DEPOSIT_IAB(4);

    private final int id;

    Category(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }

    public boolean containsKey(String label) {
      return KEYS.contains(label);
    }

    public int getKeyIndex(String label) {
      // A label not in the list gives -1.
      return KEYS.indexOf(label);
    }

    public void start() {
      Logger.debug("PerformanceData", "start " + name());
    }

    public void startWithId(int itemId) {
      Logger.debug("PerformanceData", "start " + name() + " id " + itemId);
    }
  }
}
