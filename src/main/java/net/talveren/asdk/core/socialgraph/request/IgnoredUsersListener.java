/*
 * Receives the HTTP result of an ignored-users request, turns the JSON body into an array of
 * ignorelist ids and reports it to an optional GreeUser.IgnoredUserListener. On success and on
 * failure, a final mark is recorded on the performance item opened by IgnoredUsersRequest, and the
 * item is submitted before the callback runs. A JSON parse failure becomes an onFailure call
 * carrying the exception message and the raw body.
 */
package net.talveren.asdk.core.socialgraph.request;

import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IgnoredUsersListener implements ResponseListener{
	IgnoredUsersListener(IgnoredUsersRequest owner, PerformanceTracker monitor, PerformanceItem monitorEvent, GreeUser.IgnoredUserListener listener) {
		this.owner = owner;
		this.monitor = monitor;
		this.monitorEvent = monitorEvent;
		this.listener = listener;
	}

	@Override
	public final void onFailure(int statusCode, HeaderIterator headers, String response) {
		this.monitor.recordItem(this.monitorEvent, "url_laod_error");
		this.monitor.submitItem(this.monitorEvent);
		if (this.listener != null) {
			GreeUser.IgnoredUserListener callback = this.listener;
			callback.onFailure(statusCode, headers, response);
		}
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headers, Object response) {
		// The body must arrive as a String, and the catch below handles only JSONException, so a
		// cast failure here is not reported through the listener.
		String result = (String)response;
		if (IgnoredUsersRequest.isVerbose) {
			Logger.debug("IgnoredUsersRequest", "Http response:" + result);
		}
		try {
			JSONObject json = new JSONObject(result);
			String[] ignoredUsers = new String[0];

			// When totalResults is absent it stays 1, which sends parsing into the single-entry
			// branch below.
			int totalResults = 1;
			try {
				totalResults = json.getInt("totalResults");
			} catch (JSONException e) {
				Logger.debug("IgnoredUsersRequest","response don't have totalResult");
			}

			// When startIndex is missing, the first index, 1, is assumed.
			int startIndex = 1;
			try {
				startIndex = json.getInt("startIndex");
			} catch (JSONException e) {
				Logger.debug("IgnoredUsersRequest", "response don't have startIndex");
			}


			// With more than one result, entry is read as an array and each element's ignorelistId
			// is copied in order. For example, totalResults 3 with three entries yields three ids.
			// The array length, not totalResults, sets the output size.
			if(totalResults > 1){
				JSONArray entryArray = json.getJSONArray("entry");
				final int length = entryArray.length();
				ignoredUsers = new String[length];
				for (int j = 0; j < length; j++) {
					JSONObject user = entryArray.getJSONObject(j);
					String userId = user.getString("ignorelistId");
					ignoredUsers[j] = userId;
				}
			}else {
				if (totalResults > 0) {
					// With exactly one result, entry may be an object or a one-element array, so
					// the object form is tried first and the array form on failure. A missing
					// entry key throws here and ends in the failure path.
					String entry = json.getString("entry");
					if (entry != null && entry.length() > 0) {
						ignoredUsers = new String[1];
						JSONObject single;
						//if single object
						try {
							single = json.getJSONObject("entry");
							ignoredUsers[0] = single.getString("ignorelistId");
						}catch (JSONException e) {
							//if array
							try {
								JSONArray entries = json.getJSONArray("entry");
								JSONObject first = entries.getJSONObject(0);
								ignoredUsers[0] = first.getString("ignorelistId");
							}catch (JSONException e2){
								throw e2;
							}
						}
					}
				}else{
					// A zero or negative totalResults leaves ignoredUsers as the empty array, so
					// onSuccess still runs with no ids.
					if(IgnoredUsersRequest.isVerbose){
						Logger.debug("IgnoredUsersRequest", "No ignored users");
					}
				}
			}
			this.monitor.recordItem(this.monitorEvent, "url_load_end");
			this.monitor.submitItem(this.monitorEvent);
			if (this.listener != null) {
				GreeUser.IgnoredUserListener callback = this.listener;
				callback.onSuccess(startIndex, totalResults, ignoredUsers);
			}
		} catch (JSONException e) {
			// Any JSON error, including a missing entry array or ignorelistId, closes the
			// performance item with an error mark.
			this.monitor.recordItem(this.monitorEvent, "url_laod_error");
			this.monitor.submitItem(this.monitorEvent);
			if (this.listener != null) {
				GreeUser.IgnoredUserListener callback = this.listener;
				String message = e.getMessage() + " : Invalid server response, invalid json format : " + result;
				callback.onFailure(statusCode, headers, message);
			}
			Logger.error("IgnoredUsersRequest", e);
		}
	}

	final IgnoredUsersRequest owner;
	final PerformanceTracker monitor;
	final PerformanceItem monitorEvent;
	final GreeUser.IgnoredUserListener listener;
}
