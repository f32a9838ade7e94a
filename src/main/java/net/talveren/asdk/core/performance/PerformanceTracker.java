/*
 * Base tracker whose methods do nothing and return null items; PerformanceManager overrides each
 * of them to record and write measurements.
 */
package net.talveren.asdk.core.performance;

/**
 * <p>トラッキングマネージャ</p>
 */
public class PerformanceTracker {

    public PerformanceItem startItem(EventTypes.Category category) {
        return null;
    }

    public PerformanceItem startItemWithIndex(EventTypes.Category category, int index) {
        return null;
    }

    public void submitItem(PerformanceItem data) {
        return;
    }

    public void recordItem(PerformanceItem data, String key) {
        return;
    }

}
