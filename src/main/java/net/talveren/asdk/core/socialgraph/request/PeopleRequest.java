package net.talveren.asdk.core.socialgraph.request;

import java.util.TreeMap;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes.Category;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;

/**
 * A request for the People API.
 */

public class PeopleRequest {
    private static final String TAG = "PeopleRequest";
    static boolean isDebug = false;
    static boolean isVerbose = false;

    /**
     * Sent as the fields parameter when limited is true: only id, names and thumbnail URLs, none
     * of the profile fields.
     */
    private static final String LIMITED_FIELDS = "id,nickname,displayName,thumbnailUrl,thumbnailUrlSmall,thumbnailUrlLarge,thumbnailUrlXlarge,thumbnailUrlHuge";
    private static final String ALL_FIELDS = "id,nickname,displayName,userGrade,region,subregion,language,timezone,aboutMe,birthday,profileUrl,thumbnailUrl,thumbnailUrlSmall,thumbnailUrlLarge,thumbnailUrlXlarge,thumbnailUrlHuge,gender,age,bloodType,hasApp,userHash,userType,userSpecified";

    /**
     * Get People Information as the {@link GreeUser} array.
     * 
     * @param path API, REST API
     * @param startIndex startIndex
     * @param count number of entries to request
     * @param listener The callback class
     */
    public void getPeople(String path, int startIndex, int count, final GreeUser.GreeUserListener listener) {
        // Defaults to the full field set.
        this.getPeople(path, false, startIndex, count, listener);
    }

    /**
     * Get People Information as the {@link GreeUser} array.
     * 
     * @param path API, REST API
     * @param limited Whether limited fields only
     * @param startIndex startIndex
     * @param count number of entries to request
     * @param listener The callback class
     */
    public void getPeople(String path, boolean limited, int startIndex, int count, final GreeUser.GreeUserListener listener) {
        ApiRequest request = new ApiRequest();

        // TreeMap keeps the query parameters sorted by key.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("startIndex", Integer.toString(startIndex));
        params.put("count", Integer.toString(count));
        if (limited) {
            params.put("fields", LIMITED_FIELDS);
        } else {
            params.put("fields", ALL_FIELDS);
        }

        if (isDebug)
            Logger.debug(TAG, path);

        PerformanceTracker monitor = ServiceLocator.get(PerformanceTracker.class);
        // Index 0 tags this timing item; PeopleRequestListener ends and submits it on success or
        // failure.
        PerformanceItem monitorEvent = monitor.startItemWithIndex(Category.OS, 0);
        monitor.recordItem(monitorEvent, "url_load_start");

        request.request(path, "GET", params, new PeopleRequestListener(
                PeopleRequest.this, monitor, monitorEvent, listener));
    }

    /**
     * JSON shape parsed by PeopleRequestListener. The numeric values are kept as strings and
     * converted with Integer.parseInt there.
     */
    static class Response {
        public String startIndex;
        public String itemsPerPage;
        public String totalResults;
        public GreeUser[] entry;

        /**
         * Private so that only the JSON parser creates instances.
         */
        private Response() {}
    }
}
