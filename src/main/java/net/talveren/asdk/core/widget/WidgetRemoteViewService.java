/*
 * Serves the widget's list rows and relays filter changes to them. A single WidgetViewsFactory is
 * created lazily and shared by the system's adapter binding and by onStart. A start that carries a
 * selection sets the factory's filters and broadcasts UPDATE to the provider, which then asks the
 * list to reload. Header views are kept in a static field so that later updates can send them
 * again.
 */
package net.talveren.asdk.core.widget;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import net.talveren.asdk.core.Logger;

public class WidgetRemoteViewService extends RemoteViewsService {

    private WidgetViewsFactory factory;

    private static String[] pendingSelection;

    private static RemoteViews headerView;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("WidgetRemoteViewService", "[CREATE SERVICE]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WidgetRemoteViewService", "[DESTROY SERVICE]");
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        // Returning the same factory every time means that filters set through onStart are the
        // ones the bound list sees.
        if (factory == null) {
            factory = new WidgetViewsFactory(this.getApplicationContext(), intent);
        }

        return factory;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug("WidgetRemoteViewService", "[START SERVICE]");

        if (intent != null && intent.hasExtra("selection")) {
            String[] selections = intent.getStringArrayExtra("selection");
            if (this.factory == null) {
                factory = new WidgetViewsFactory(this.getApplicationContext(), intent);
            }
            factory.setFilters(selections);
            Intent updateIntent = new Intent();

            updateIntent.setAction("net.talveren.asdk.core.widget.UPDATE");
            if (headerView != null) {
                Logger.debug("WidgetRemoteViewService", "[RESTORE HEADER]");
                updateIntent.putExtra("custom_header_object", headerView);
            }

            this.sendBroadcast(updateIntent);
        }

        // The header is saved only after the UPDATE broadcast is built. A start that carries both
        // a selection and a new header therefore sends the previously saved header.
        if (intent != null && intent.hasExtra("custom_header_object")) {
            Logger.debug("WidgetRemoteViewService", "[SAVE HEADERVIEW]");
            headerView = intent.getParcelableExtra("custom_header_object");
        }
    }

}
