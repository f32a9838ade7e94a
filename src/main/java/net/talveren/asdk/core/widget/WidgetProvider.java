/*
 * Drives the home-screen widget from broadcasts and keeps the widget state in static fields shared
 * by every receiver instance: the widget ids, the filter selection and a header RemoteViews.
 * onReceive stores the header or selection that a custom action carries and passes the action to
 * handleAction. handleAction either reposts an APPWIDGET_UPDATE broadcast and starts the remote
 * views service, or tells the manager that the list data changed. onUpdate builds the views for
 * each widget: the list points at WidgetRemoteViewService, the setting button opens
 * WidgetConfigActivity, and row clicks broadcast back to this provider. When the platform level is
 * not above HONEYCOMB, onUpdate starts WidgetService instead.
 */
package net.talveren.asdk.core.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import net.talveren.asdk.R;
import net.talveren.asdk.core.Logger;

public class WidgetProvider extends AppWidgetProvider {

    private static String LOG_TAG = "GreeWidgetProvider";

    private static int[] widgetIds;

    private static String[] filterSelection;

    /**
     * Set when handleAction begins; while it is true, further handleAction calls do nothing. It is
     * cleared by the UPDATE branch or at the end of onUpdate, so after a SETTING or SET_HEADER
     * action every other action is dropped until the reposted update has run.
     */
    private static boolean updating = false;

    /**
     * Header views supplied by broadcasts. onUpdate adds them to each widget's header container,
     * and they are also forwarded to the view service.
     */
    private static RemoteViews headerView = null;

    /**
     * Passes the current selection and header to the remote views service as extras; the service
     * answers a start that carries a selection by broadcasting UPDATE back here.
     */
    private static void startViewService(Context context) {
        Intent in = new Intent();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            in.setClassName(context, WidgetRemoteViewService.class.getName());
            in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetProvider.widgetIds);
            // The data URI is built from the intent's own extras. Intent.filterEquals ignores
            // extras, so this keeps intents that differ only in their extras distinct.
            in.setData(Uri.parse(in.toUri(Intent.URI_INTENT_SCHEME)));
        }

        if (WidgetProvider.filterSelection != null) {
            in.putExtra("selection", filterSelection);
        }

        if (WidgetProvider.headerView != null) {
            in.putExtra("custom_header_object", WidgetProvider.headerView);
        }

        context.startService(in);
    }

    private static void handleAction(Context context, String action) {
        if (!WidgetProvider.updating) {
            WidgetProvider.updating = true;

            // check widget exists
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Refreshing the ids here makes the repost and the data-changed call cover every
            // widget instance currently placed.
            WidgetProvider.widgetIds = manager.getAppWidgetIds(new ComponentName(context,
                    WidgetProvider.class));

            // SETTING and SET_HEADER trigger a full rebuild: the reposted APPWIDGET_UPDATE reaches
            // onUpdate, which applies the stored header and selection.
            if ("net.talveren.asdk.core.widget.SET_HEADER".equals(action)
                    || "net.talveren.asdk.core.widget.SETTING".equals(action)) {
                // resend to onupdate()
                Intent in = new Intent();
                in.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                context.sendBroadcast(in);

                // If a selection is attached, the service applies it to the factory and broadcasts
                // UPDATE, which ends in the data-changed call below.
                startViewService(context);
            } else if ("net.talveren.asdk.core.widget.UPDATE".equals(action)) {

                // Makes the list host call the factory's onDataSetChanged, which re-queries the
                // rows using the current filters.
                manager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_list);

                WidgetProvider.updating = false;
            }
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.debug(LOG_TAG, "Delete " + appWidgetIds.length);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.debug(LOG_TAG, "[DISABLE WIDGET]");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.debug(LOG_TAG, "[ENABLE WIDGET]");

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Below HONEYCOMB nothing is handled, and super.onReceive is skipped as well, so onUpdate
        // and the other callbacks are not dispatched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if ("net.talveren.asdk.core.widget.UPDATE".equals(action)) {
            if (intent.hasExtra("custom_header_object")) {
                Logger.debug(LOG_TAG, "[GET HEADERVIEW]");
                WidgetProvider.headerView = intent.getParcelableExtra("custom_header_object");
            }

            handleAction(context, action);
        } else if ("net.talveren.asdk.core.widget.SET_HEADER".equals(action)) {
            if (intent.hasExtra("custom_header_object")) {
                Logger.debug(LOG_TAG, "[GET HEADERVIEW]");
                WidgetProvider.headerView = intent.getParcelableExtra("custom_header_object");
            }

            handleAction(context, action);
        } else if ("net.talveren.asdk.core.widget.SET_FILTER".equals(action)) {
            if (intent.hasExtra("selection")) {
                WidgetProvider.filterSelection = intent.getStringArrayExtra("selection");
            }
        } else if ("net.talveren.asdk.core.widget.LAUNCH_ACTIVITY".equals(action)) {

        } else if ("net.talveren.asdk.core.widget.SETTING".equals(action)) {
            if (intent.hasExtra("selection")) {
                WidgetProvider.filterSelection = intent.getStringArrayExtra("selection");
            }

            handleAction(context, action);
        }

        // Dispatches the standard widget broadcasts, including the reposted APPWIDGET_UPDATE, to
        // onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] newWidgetIds) {

        Logger.debug(LOG_TAG, "[UPDATE WIDGET]");

        super.onUpdate(context, manager, newWidgetIds);

        // Stored for startViewService and for the service intent built below.
        WidgetProvider.widgetIds = newWidgetIds;

        Intent in = new Intent();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

            for (int i = 0; i < newWidgetIds.length; i++) {
                RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                        R.layout.widget_main);

                // A single service intent is reused for every widget, and it carries the whole id
                // array rather than newWidgetIds[i].
                in.setClassName(context, WidgetRemoteViewService.class.getName());
                in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetProvider.widgetIds);
                in.setData(Uri.parse(in.toUri(Intent.URI_INTENT_SCHEME)));

                widgetView.setRemoteAdapter(R.id.widget_list, in);

                Intent setFilterIntent = new Intent(context, WidgetConfigActivity.class);
                setFilterIntent.setAction(Intent.ACTION_VIEW);
                setFilterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (WidgetProvider.filterSelection != null) {
                    Logger.debug(LOG_TAG, "[ADD PENDING FILTER INTENT]");
                    setFilterIntent.putExtra("selection", WidgetProvider.filterSelection);
                }

                // Using i as the request code gives each widget position its own activity
                // PendingIntent.
                PendingIntent pendingSettingIntent = PendingIntent.getActivity(context, i,
                        setFilterIntent, 0);
                widgetView.setOnClickPendingIntent(R.id.setting_button, pendingSettingIntent);

                if (WidgetProvider.headerView != null) {
                    Logger.debug(LOG_TAG, "[ADD HEADERVIEW]");
                    widgetView.addView(R.id.header_container, WidgetProvider.headerView);
                }

                Intent actionIntent = new Intent(context, WidgetProvider.class);
                actionIntent.setAction("net.talveren.asdk.core.widget.LAUNCH_ACTIVITY");
                actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newWidgetIds[i]);
                // The data URI includes this widget's id, so each widget gets a distinct broadcast
                // PendingIntent even though every one uses request code 0; FLAG_UPDATE_CURRENT
                // refreshes its extras.
                actionIntent.setData(Uri.parse(actionIntent.toUri(Intent.URI_INTENT_SCHEME)));

                PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                        context,
                        0,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The list host merges this template with the fill-in intent that
                // WidgetViewsFactory sets on each row.
                widgetView.setPendingIntentTemplate(R.id.widget_list, actionPendingIntent);
                manager.updateAppWidget(newWidgetIds[i], widgetView);
            }

            // Runs after every widget has its adapter, so the UPDATE that the service may send
            // back reloads lists that are already bound.
            startViewService(context);

        } else {
            // On this path the layout is given by name, and WidgetService draws the single-item
            // widget.
            in.putExtra("layout", "gree_widget_default_layout");
            in.setClassName(context,
                    net.talveren.asdk.core.widget.WidgetService.class.getName());
            context.startService(in);
        }

        // Clears the flag that handleAction set, so the next custom action is processed.
        WidgetProvider.updating = false;

    }
}
