/*
 * Mutable row model for the notification lists, ordered by the "date" string in its target JSON,
 * newest first.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.graphics.Bitmap;

import net.talveren.asdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationItem implements Comparable {

    private static final String TAG = NotificationItem.class.getName();

    public int maxCount = 7;

    public Bitmap icon;

    public String title;

    public JSONObject target;

    public String summary;

    public int type = -1;

    /**
     * Compares the raw strings, so "20" against "19" returns a negative value and this item sorts
     * first. A missing target on either side, or an unreadable date, gives 0.
     */
    private int compareDate(NotificationItem lhs) {
        if (target != null && lhs.target != null) {
            try {
                String ldate = this.target.getString("date");
                String rdate = lhs.target.getString("date");

                // newest first
                return -ldate.compareTo(rdate);
            } catch (JSONException e) {
                Logger.logException(TAG, e);
            }
        }

        return 0;
    }

    @Override
    public int compareTo(Object lhs) {
        return this.compareDate((NotificationItem) lhs);
    }

}
