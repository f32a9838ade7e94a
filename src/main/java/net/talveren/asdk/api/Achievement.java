/*
 * Holds one achievement as the string fields the server sends, and wraps its REST calls.
 * loadAchievements GETs the list through LoadLoggingCallback wrapped around
 * AchievementListCallback. An unlock is not sent directly: it is handed to Tracker with
 * UploaderImpl as the uploader, and the achievement is parked in pendingUnlocks under its id. A
 * lock PUTs status "1" straight to the achievement's path.
 */
package net.talveren.asdk.api;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.track.Tracker;
import net.talveren.asdk.core.util.CoreUtil;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An achievement of the application for the signed-in user, as the server lists it (id, name,
 * status: "0" unlocked, "1" locked, ...). An unlock goes through the Tracker, so it is sent again
 * after a failure.
 */
public class Achievement {
  public interface AchievementListListener {
    void onSuccess(int startIndex, int count, Achievement[] achievements);

    void onFailure(int code, HeaderIterator headers, String response);
  }

  public interface AchievementChangeListener {
    void onSuccess();

    void onFailure(int code, HeaderIterator headers, String response);
  }

  private static final String PATH = "/achievements/@me/@self/@app";

  /** The achievements whose unlock is on its way, by id. */
  static final Map<String, SoftReference<Achievement>> pendingUnlocks =
      new ConcurrentHashMap<String, SoftReference<Achievement>>();

  /**
   * parse fills this map and getId reads "id" from it, so the id is null until parse has seen an
   * "id" key.
   */
  final Map<String, String> data = new HashMap<String, String>();
  /**
   * unlock stores its listener here, so a second unlock on the same object replaces the first
   * listener.
   */
  AchievementChangeListener changeListener;

  Achievement() {
  }

  public static void loadAchievements(AchievementListListener listener) {
    PerformanceTracker tracker = ServiceLocator.get(PerformanceTracker.class);
    PerformanceItem item = tracker.startItemWithIndex(EventTypes.Category.OS, 12);
    // The url_load_start mark is recorded before the request is sent, so it comes before anything
    // LoadLoggingCallback records.
    tracker.recordItem(item, "url_load_start");
    new ApiRequest().request(PATH, "GET", null,
        new LoadLoggingCallback(tracker, item, new AchievementListCallback(listener)));
  }

  public String getId() {
    return data.get("id");
  }

  public void unlock(AchievementChangeListener listener) {
    // When the user is not signed in, no listener is stored, nothing is tracked, and the failure
    // goes to CoreUtil.post.
    if (!ServiceLocator.get(AuthService.class).isAuthorized()) {
      CoreUtil.post(new NotLoggedInFailure(this, listener));
      return;
    }
    changeListener = listener;
    // The entry is made before tracking starts. The SoftReference lets the Achievement be
    // collected under memory pressure, and a repeated unlock of the same id replaces the entry.
    pendingUnlocks.put(getId(), new SoftReference<Achievement>(this));
    // The tracked item has type "achievement", its key is the id and its data is "0", the unlocked
    // status; UploaderImpl later PUTs exactly these.
    ServiceLocator.get(Tracker.class).track(PlatformSdk.getLocalUserId(), "achievement", getId(), "0",
        UploaderImpl.class);
  }

  public void lock(AchievementChangeListener listener) {
    // A lock checks no authorization and bypasses Tracker. Because the method is PUT, ApiRequest
    // sends {"status":"1"} as a JSON body.
    new ApiRequest().request(PATH + "/" + getId(), "PUT", status("1"),
        new LockCallback(this, listener));
  }

  static void log(String message) {
    Logger.d("Achievement", message);
  }

  void parse(JSONObject json) throws JSONException {
    // Keys already in data are overwritten and others are kept, so parsing twice merges both
    // objects.
    for (Iterator<String> keys = json.keys(); keys.hasNext();) {
      String key = keys.next();
      data.put(key, json.getString(key));
    }
  }

  private static Map<String, Object> status(String status) {
    Map<String, Object> params = new TreeMap<String, Object>();
    params.put("status", status);
    return params;
  }

  /**
   * Sends a tracked unlock: the item's key is the achievement id, its data the new status.
   */
  public static final class UploaderImpl implements Tracker.Uploader {
    @Override
    public void upload(String type, String key, String data, Tracker.UploadListener listener) {
      PerformanceTracker tracker = ServiceLocator.get(PerformanceTracker.class);
      PerformanceItem item = tracker.startItemWithIndex(EventTypes.Category.OS, 13);
      tracker.recordItem(item, "url_load_start");
      // The callback chain gets the key, the performance item, this uploader and the tracker's
      // listener with the item's type, key and data.
      new ApiRequest().request(PATH + "/" + key, "PUT", status(data), new UnlockCallback(key,
          tracker, item, new UnlockTrackerCallback(this, listener, type, key, data)));
    }
  }
}
