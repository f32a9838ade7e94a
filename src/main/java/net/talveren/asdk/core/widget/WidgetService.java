/*
 * Renders a single-row widget layout with an image, a previous button and a next button. Each
 * start re-queries the widget_data rows and rebuilds the layout named by the last "layout" extra.
 * It also attaches click PendingIntents that restart this service with a button name. On such a
 * click, a static index moves through the rows and that row's text and image are shown. The
 * finished views are pushed to every instance of the provider's widget.
 */
package net.talveren.asdk.core.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.widget.RemoteViews;

import net.talveren.asdk.R;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetService extends Service {

    private static String LOG_TAG = "GreeWidgetService";

    private static String IMAGE_TOUCH_ACTION = "net.talveren.asdk.intent.ACTION_WIDGET_TOUCH1";

    private static String PREV_TOUCH_ACTION = "net.talveren.asdk.intent.ACTION_WIDGET_TOUCH2";

    private static String NEXT_TOUCH_ACTION = "net.talveren.asdk.intent.ACTION_WIDGET_TOUCH3";

    private static String EXTRA_KEY = "params";

    /**
     * Position of the shown row. It is static so it survives new service instances, and the
     * prev/next checks keep it between 0 and count minus one.
     */
    private static int currentIndex = 0;

    /**
     * Layout name from the last start that carried one; it is resolved to a resource through
     * ResourceIds.
     */
    private static String currentLayout = "";

    private Cursor cursor;

    private JsonStorage dataStore;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        dataStore = ServiceLocator.get(JsonStorage.class);
        // Opened here so that onDestroy has a cursor to close; every onStart replaces it.
        this.cursor = dataStore.getFilterCursor(
                "_filter = ?",
                new String[] {
                    "widget_data"
                });
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(LOG_TAG, "onDestroy");
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A sticky restart after the process died delivers no intent, and no layout to show; the
        // widget keeps the views it has.
        if (intent == null) {
            return;
        }

        int currentId = startId;

        // startId is always at least 1, so the cursor is re-queried on every start; the previous
        // one is closed first.
        if (currentId > 0) {
            if (this.cursor != null) {
                this.cursor.close();
            }
            this.cursor = dataStore.getFilterCursor(
                    "_filter = ?",
                    new String[] {
                        "widget_data"
                    });
        }

        // Starts from the buttons carry no layout extra, so the layout chosen by the provider's
        // start is kept.
        if (intent.getCharSequenceExtra("layout") != null) {
            WidgetService.currentLayout = (String) intent.getCharSequenceExtra("layout");
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(), ResourceIds
                .getLayoutId(WidgetService.currentLayout));

        RemoteViews headerView = new RemoteViews(getPackageName(), R.layout.widget_header);

        remoteViews.addView(R.id.header_container, headerView);

        Intent imageIntent = new Intent();
        imageIntent.setAction(IMAGE_TOUCH_ACTION);
        imageIntent.putExtra(EXTRA_KEY, "image_button");
        // Each button intent has its own action, so the three PendingIntents stay separate even
        // though all of them use request code 0.
        PendingIntent imagePendingIntent = PendingIntent.getService(this,
                0, imageIntent,
                0);
        remoteViews.setOnClickPendingIntent(R.id.widget_image, imagePendingIntent);

        Intent prevIntent = new Intent();
        prevIntent.setAction(PREV_TOUCH_ACTION);
        prevIntent.putExtra(EXTRA_KEY, "prev_button");
        PendingIntent prevPendingIntent = PendingIntent.getService(this,
                0,
                prevIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.prev_button, prevPendingIntent);

        Intent nextIntent = new Intent();
        nextIntent.setAction(NEXT_TOUCH_ACTION);
        nextIntent.putExtra(EXTRA_KEY, "next_button");
        PendingIntent nextPendingIntent = PendingIntent.getService(this,
                0,
                nextIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);

        // Only the button starts set an action. The provider's start has none, so the first render
        // shows the layout and header with no row content.
        if (intent.getAction() != null) {
            String action = intent.getStringExtra(EXTRA_KEY);

            // Example with 3 rows and currentIndex 2: next leaves it at 2 and prev moves it to 1.
            // image_button leaves the index unchanged and only redraws the row.
            if (this.cursor.getCount() > 0) {
                if (action.equals("prev_button") && currentIndex != 0) {
                    currentIndex -= 1;
                } else if (action.equals("next_button")
                        && currentIndex != this.cursor.getCount() - 1) {
                    currentIndex += 1;
                }

                this.cursor.moveToPosition(currentIndex);

                String jsonString = null;
                try {
                    // Column 4 holds JSON, and its "text" field is displayed with the current
                    // index appended.
                    jsonString = new JSONObject(this.cursor.getString(4)).get("text")
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                remoteViews.setTextViewText(R.id.widget_text, jsonString + currentIndex);

                // Column 3 is decoded as an encoded image; the blob is read twice, once for the
                // data and once for its length.
                Bitmap bmp = BitmapFactory.decodeByteArray(this.cursor.getBlob(3), 0,
                        this.cursor.getBlob(3).length);
                remoteViews.setImageViewBitmap(R.id.widget_image, bmp);

            }

        }

        // Because the target is the component, every placed widget shows the same row.
        ComponentName thisWidget = new ComponentName(getPackageName(),
                WidgetProvider.class.getName());
        AppWidgetManager manager = AppWidgetManager.getInstance(this);

        manager.updateAppWidget(thisWidget, remoteViews);

    }
}
