/*
 * Starts a GET for a page of ignored users at the given path, sending startIndex, count and a
 * fixed field list as parameters. It opens a performance item on the ServiceLocator's
 * PerformanceTracker, marks the load start and hands the item to an IgnoredUsersListener, which
 * closes it when the response arrives.
 */
package net.talveren.asdk.core.socialgraph.request;

import java.util.TreeMap;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes.Category;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;

public final class IgnoredUsersRequest {

	private static boolean isDebug = false;
	/**
	 * Read by IgnoredUsersListener to decide whether to log raw responses.
	 */
	static boolean isVerbose = false;

	public final void getIgnoredUsers(final String path, final int startIndex, final int count, final GreeUser.IgnoredUserListener listener) {
			ApiRequest request = new ApiRequest();
			final String str = path;

			TreeMap<String, Object> map = new TreeMap<String, Object>();
			map.put("startIndex", Integer.toString(startIndex));
			map.put("count", Integer.toString(count));
			map.put("fields", "id,nickname,displayName,userGrade,region,subregion,language,timezone,aboutMe,birthday,profileUrl,thumbnailUrl,thumbnailUrlSmall,thumbnailUrlLarge,thumbnailUrlHuge,gender,age,bloodType,hasApp,userHash,userType");

			if (isDebug) {
				Logger.debug("IgnoredUsersRequest", str);
			}
			
			PerformanceTracker monitor = ServiceLocator.get(PerformanceTracker.class);
			// The item is started and marked before the request is sent, so the listener can
			// record its end on the same item.
			PerformanceItem monitorEvent = monitor.startItemWithIndex(Category.OS, 3);
			monitor.recordItem(monitorEvent, "url_load_start");
			request.request(str, "GET", map, new IgnoredUsersListener(this, monitor, monitorEvent, listener));
	}
}
