/*
 * Picks the largest unit that fits the elapsed time (seconds, minutes, hours or days) and formats
 * it with the matching string resource, passing the truncated count as the argument.
 */
package net.talveren.asdk.core.notifications;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.talveren.asdk.core.ResourceIds;

/**
 * Says how long ago a time was ("5 minutes ago"); a week or more back gives the date.
 */
public final class RelativeTimeFormatter {
	private final Resources resources;
	private final Calendar time;

	public RelativeTimeFormatter(Resources resources, Calendar time) {
		this.resources = resources;
		this.time = time;
	}

	public final String format() {
		// A time in the future is clamped to 0 seconds. For example, 90 minutes ago gives 5400 s,
		// which lands in the hours branch as 5400 / 3600 = 1.
		long seconds = Math.max(0, (System.currentTimeMillis() - time.getTimeInMillis()) / 1000);
		if (seconds < 60) {
			return resources.getString(ResourceIds.getStringId("gree_notification_time_seconds"), seconds);
		}
		if (seconds < 60 * 60) {
			return resources.getString(ResourceIds.getStringId("gree_notification_time_minutes"), seconds / 60);
		}
		if (seconds < 24 * 60 * 60) {
			return resources.getString(ResourceIds.getStringId("gree_notification_time_hours"), seconds / (60 * 60));
		}
		if (seconds < 7 * 24 * 60 * 60) {
			return resources.getString(ResourceIds.getStringId("gree_notification_time_days"), seconds / (24 * 60 * 60));
		}
		// Seven days or more gives an absolute date in the default locale and time zone.
		return new SimpleDateFormat("yyyy/MM/dd").format(time.getTime());
	}
}
