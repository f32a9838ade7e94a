/*
 * Fetches the app's notification feed and stores it locally. fetchAppNotifications sends the
 * query, and NotificationFetchCallback receives the JSON and starts a NotificationSaveTask off the
 * main thread. The task turns each section's entries into rows, clears older rows for some
 * sections, upserts the rows and trims old ones. It then downloads each entry's image, stores it
 * as PNG and posts the bitmap to the ImageListener. A copy of the raw entry JSON is also kept in a
 * disk cache.
 */
package net.talveren.asdk.core.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.cache.DiskCache;
import net.talveren.asdk.core.request.HttpExecutorFactory;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.util.NotificationQuery;
import net.talveren.asdk.core.session.JsonStorage;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLoader {
	static final String tag = NotificationLoader.class.getName();
	
	/**
	 * These fields are package-private so NotificationFetchCallback can read them. The callback
	 * and listener may be null, since NotificationFetchCallback and ImageReadyRunnable both check
	 * before calling them.
	 */
	Context context;
	ImageListener listener;
	ResponseListener<String> callback;

	public interface ImageListener {
		/**
		 * Called on the main thread once the image of a notification has been
		 * read from the server
		 * 
		 * @param feedKey
		 * @param bitmap
		 */
		public void onBitmapReady(String feedKey, Bitmap bitmap);
	}

	public NotificationLoader(Context context, ResponseListener<String> callback, ImageListener listener) {
		this.callback = callback;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The callback is notified before the save task starts, so callers see success before any rows
	 * are written.
	 */
	public final void fetchAppNotifications() {
		new NotificationQuery().getQuery(null, "/notification/@app", new NotificationFetchCallback(this));
	}

	static final class NotificationSaveTask extends AsyncTask {

		private Handler handler;
		private Context context;
		ImageListener listener;
		private String json;
		private List<ContentValues> rows;

		public NotificationSaveTask(Context context, String json, ImageListener listener) {
			super();
			// The Handler is tied to the looper of the thread that constructs the task, which is
			// where ImageReadyRunnable runs.
			this.handler = new Handler();
			this.json = json;
			this.rows = new ArrayList<ContentValues>();
			this.context = context;
			this.listener = listener;
		}

		/**
		 * Each section is parsed in its own try, so a missing or malformed section is logged and
		 * the rest still load. Only an unparsable body or a missing entry object skips everything.
		 */
		private Void syncNotifications() {
			JsonStorage storage = ServiceLocator.get(JsonStorage.class);
			SQLiteDatabase db = storage.getWritableDatabase();

			try {
				JSONObject result = new JSONObject(this.json);
				JSONObject response = result.getJSONObject("entry");

				try {
					addEntries(response, "invite");
				} catch (JSONException e) {
					Logger.printStackTrace(tag, e);
				}

				try {
					File dir = context.getDir("notification", Context.MODE_PRIVATE);
					// keep a copy of the raw JSON in the file cache
					DiskCache cache = null;
					try {
						cache = DiskCache.open(dir, 1024 * 1024);
						DiskCache.Editor editor = cache.edit("notification_json_all");
						editor.set(response.toString());
						cache.flush();
						editor.commit();
						cache.flush();
					} catch (IOException e) {
						Logger.printStackTrace(tag, e);
					} finally {
						if (cache != null)
							cache.close();
					}

				} catch (IOException e) {
					Logger.printStackTrace(tag, e);
				}

				String targetFilter[] = {
					"notification_target"
				};
				String otherFilter[] = {
					"notification_other"
				};
				// Old target and other rows are cleared before the upsert so entries no longer
				// sent disappear. Invite and activity rows are not cleared here.
				storage.deleteRows("_filter = ?", targetFilter);
				storage.deleteRows("_filter = ?", otherFilter);

				try {
					addEntries(response, "target");
				} catch (JSONException e) {
					Logger.printStackTrace(tag, e);
				}

				try {
					addEntries(response, "other");
				} catch (JSONException e) {
					Logger.printStackTrace(tag, e);
				}

				try {
					addEntries(response, "activity");
				} catch (JSONException e) {
					Logger.printStackTrace(tag, e);
				}

				try {
					addEntries(response, "friend");
				} catch (JSONException e) {
					Logger.printStackTrace(tag, e);
				}

				String friendFilter[] = {
					"notification_friend"
				};
				// Friend rows are cleared as well. The new ones are still only in memory, so the
				// upsert below writes them back.
				storage.deleteRows("_filter = ?", friendFilter);

				// This first upsert stores the text of every row before any image is downloaded,
				// so it is written even if downloads fail. The cutoff below is now minus
				// 604,800,000 ms.
				storage.upsertAll(this.rows);

				// drop rows older than seven days
				db.delete("json_data", "_date <= ?", new String[] {
					String.valueOf(System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000))
				});

				// An entry without an image key throws and is only logged. A non-200 reply leaves
				// the row without _image and sends no callback.
				for (ContentValues cv : rows) {
					try {
						String json = cv.getAsString("_json_string");
						try {
							JSONObject entry = new JSONObject(json);
							String imageUrl = entry.getString("image");
							if (!TextUtils.isEmpty(imageUrl)) {
								HttpGet req = new HttpGet(imageUrl);
								HttpResponse image_result = HttpExecutorFactory.create().execute(req);
								if (HttpStatus.SC_OK == image_result.getStatusLine().getStatusCode()) {
									Bitmap bitmapSentToCaller = BitmapFactory.decodeStream(image_result.getEntity().getContent());
									image_result.getEntity().consumeContent();
									byte blob[] = null;
									// A stream that cannot be decoded stores a null _image, yet
									// the listener is still called with a null bitmap.
									if (bitmapSentToCaller == null) {
										blob = null;
									} else {
										ByteArrayOutputStream bos = new ByteArrayOutputStream();
										bitmapSentToCaller.compress(Bitmap.CompressFormat.PNG, 100, bos);
										blob = bos.toByteArray();
									}
									cv.put("_image", blob);

									String image_feed = entry.getString("feed_key");
									handler.post(new ImageReadyRunnable(this, image_feed, bitmapSentToCaller));
								}
							}
						} catch (JSONException e) {
							Logger.printStackTrace(tag, e);
						} catch (IllegalStateException e) {
							Logger.printStackTrace(tag, e);
						} catch (IOException e) {
							Logger.printStackTrace(tag, e);
						}
					} catch (RuntimeException e) {
						Logger.printStackTrace(tag, e);
					}
				}
				// The second upsert writes the same rows again, now carrying the PNG blobs.
				storage.upsertAll(rows);
			} catch (JSONException e) {
				Logger.printStackTrace(tag, e);
			}
			return null;
		}
		
		/**
		 * Throws JSONException if the section or its entries array is missing. A failing entry
		 * stops the section, but rows already added stay.
		 */
		private void addEntries(JSONObject response, String filter) throws JSONException {
			JSONObject section = response.getJSONObject(filter);
            JSONArray entries = section.getJSONArray("entries");
            for (int i = 0; i < entries.length(); i++) {
				JSONObject obj = entries.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("_filter", "notification_"+filter);
				values.put("_json_string", obj.toString());
				values.put("_key", obj.getString("feed_key"));
				Calendar cal = Calendar.getInstance();
				// The date is a 24-hour UTC time.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				// The parser reads the text as UTC, so _date becomes epoch milliseconds
				// independent of the device zone. A missing date key throws JSONException, which
				// this catch does not handle.
				try {
					cal.setTime(dateFormat.parse(obj.getString("date")));
	            } catch (ParseException e) {
		            // fall back to the current time if the date can't be parsed
		            cal.setTimeInMillis(System.currentTimeMillis());
	            }
				long time = cal.getTimeInMillis();

				values.put("_date", String.valueOf(time));
				rows.add(values);
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return syncNotifications();
		}
	}

}
