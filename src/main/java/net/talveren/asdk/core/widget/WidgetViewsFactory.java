/*
 * Supplies the widget list's rows from JsonStorage through a cursor that this class owns. The
 * constructor opens a cursor over all widget_data rows. setFilters stores names that
 * onDataSetChanged turns into an OR query over _filtersub; with no names set, it falls back to all
 * widget_data rows. getViewAt reads each row's JSON text and image blob while holding the cursor's
 * lock. itemCount is refreshed with every re-query so that getCount matches the cursor.
 */
package net.talveren.asdk.core.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import net.talveren.asdk.R;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;

import org.json.JSONException;
import org.json.JSONObject;

final class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;

    private int appWidgetId;

    private Cursor cursor;

    private JsonStorage dataStore;

    private String[] filterNames;

    /**
     * Cached row count of the current cursor, updated only in the constructor and in
     * onDataSetChanged.
     */
    private int itemCount = 0;

    WidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        this.dataStore = ServiceLocator.get(JsonStorage.class);
        dataStore.loadFilters("widget_data");

        this.cursor = this.dataStore.getFilterCursor("_filter=?", new String[] {
                    "widget_data"
                });

        this.itemCount = this.cursor.getCount();

        // Empty at first, so the first data-set change queries all widget_data rows.
        this.filterNames = new String[] {};
    }

    /**
     * Called from the service's onStart; the new filters take effect at the next onDataSetChanged.
     */
    public final void setFilters(String[] filters) {
        synchronized (this.filterNames) {
            this.filterNames = filters;
        }
    }

    @Override
    public final int getCount() {
        Logger.debug("WidgetRemoteViewsFactory", "getCount " + itemCount);
        return this.itemCount;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0; because hasStableIds returns false, the host does not rely on
        // the ids.
        return 0;
    }

    @Override
    public final RemoteViews getLoadingView() {
        // this is optional
        return null;
    }

    @Override
    public final RemoteViews getViewAt(int position) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.widget_list_item);

        // present data in a list or grid item (textview,checkbox,imageview ...)
        String jsonString = null;
        synchronized (this.cursor) {
            // A position past the cursor's end leaves the row's text and image unset.
            if (this.cursor.moveToPosition(position)) {

                try {
                    jsonString = this.cursor.getString(4);
                    JSONObject json = new JSONObject(jsonString);
                    // If column 4 is not valid JSON or has no "text" field, jsonString keeps the
                    // raw column value, and that value is shown.
                    jsonString = json.get("text").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                byte[] blob = this.cursor.getBlob(3);

                remoteView.setTextViewText(R.id.item_text, jsonString);

                Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0,
                        blob.length);

                remoteView.setImageViewBitmap(R.id.item_image, bmp);
            }
        }

        // set click intent
        Intent in = new Intent();

        // This empty fill-in intent is merged with the provider's LAUNCH_ACTIVITY template when
        // the row text is tapped.
        remoteView.setOnClickFillInIntent(R.id.item_text, in);
        return remoteView;

    }

    @Override
    public final int getViewTypeCount() {
        // Every row uses the one list item layout.
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onDataSetChanged() {
        synchronized (this.cursor) {
            this.cursor.close();
            // Example: filters {"a","b"} build "_filtersub=? OR _filtersub=?", with the two names
            // as the query arguments.
            if (filterNames.length > 0) {
                StringBuilder query = new StringBuilder();
                query.append("_filtersub=?");
                for (int i = 1; i < filterNames.length; i++) {
                    query.append(" OR _filtersub=?");
                }

                // The lock is on the old cursor, which is closed before it is replaced.
                this.cursor = this.dataStore.getFilterCursor(query.toString(),
                        filterNames);
            } else {
                this.cursor = this.dataStore.getFilterCursor(
                        "_filter=?",
                        new String[] {
                            "widget_data"
                        });
            }

            // Refreshed under the same lock, so getCount stays consistent with the cursor that
            // getViewAt reads.
            this.itemCount = this.cursor.getCount();
        }
    }

    @Override
    public final void onDestroy() {
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

}
