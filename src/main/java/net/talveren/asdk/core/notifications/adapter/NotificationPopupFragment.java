/*
 * Fragment that shows a notification list as a popup over the dashboard. onCreate reads window
 * size resources and the type stored by newInstance. onActivityCreated and onConfigurationChanged
 * each take the navigation bar height and then call updateLayout. updateLayout sizes and places
 * the view, points the arrow, sets the title for the type, builds the matching adapter, loads its
 * items and binds it to the list. Tapping the transparent area or any notification closes the
 * popup through the hosting DashboardActivity.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.dashboard.DashboardActivity;
import net.talveren.asdk.core.dashboard.DashboardContentFragment;
import net.talveren.asdk.core.dashboard.DashboardNavigationBar;
import net.talveren.asdk.core.notifications.NotificationListener;

import org.json.JSONObject;

/**
 * A notification dialog.
 * <p>
 * Construction of this fragment should be performed via
 * {@link #newInstance(int)}.
 * </p>
 * <p>
 * Default constructor will throw a null exception. The class is internal
 * usage.
 * </p>
 */
public final class NotificationPopupFragment extends Fragment implements
        NotificationListener {

    /**
     * default height of Navigation Bar.
     */
    private static final int DEFAULT_NAVIGATION_BAR_HEIGHT = 44;

    /**
     * Height of the navigation bar.
     */
    private int navigationBarHeight = DEFAULT_NAVIGATION_BAR_HEIGHT;

    /**
     * Resource file value.
     */
    private int longSide;

    /**
     * Resource file value.
     */
    private int shortSide;

    /**
     * Resource file value.
     */
    private int margin;

    /**
     * Resource file value.
     */
    private int statusBarHeight;

    /**
     * Notification type taken from the fragment arguments.
     */
    private int notificationType;

    /**
     * Notification list adapter.
     */
    private NotificationAdapter adapter;

    /**
     * Does nothing when the host is not a DashboardActivity.
     */
    protected final void closeNotificationPopup() {
        Activity activity = getActivity();
        if (activity instanceof DashboardActivity) {
            ((DashboardActivity) activity).closeNotificationPopup();
        }
    }

    /**
     * @see net.talveren.asdk.core.notifications.NotificationListener#onNotificationClicked
     */
    @Override
    public final void onNotificationClicked(JSONObject data) {
        // Any clicked notification closes the popup; the data is not used here.
        this.closeNotificationPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resource = getResources();

        // get resoruce values
        longSide = resource
                .getInteger(ResourceIds
                        .getIntegerId("gree_notification_window_long_side"));
        shortSide = resource
                .getInteger(ResourceIds
                        .getIntegerId("gree_notification_window_short_side"));
        margin = resource
                .getInteger(ResourceIds
                        .getIntegerId("gree_notification_window_margin"));
        statusBarHeight = resource.getInteger(ResourceIds
                .getIntegerId("gree_heuristic_statusbar_height"));

        // getArguments() is null unless newInstance set it, so this line needs that factory. The
        // stored type must be 1, 2 or 3 for updateLayout to succeed.
        notificationType = getArguments().getInt("notification_type");
    }

    /**
     * update layout size.
     */
    private void updateLayout() {
        // window parent size and position
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView()
                .getLayoutParams();
        {
            // check portrait or landscape
            WindowManager wm = getActivity()
                    .getWindowManager();
            Display display = wm.getDefaultDisplay();
            DisplayMetrics size = new DisplayMetrics();
            display.getMetrics(size);
            // Dividing by density gives dp, the unit of the resource values. For example,
            // 1080x1920 pixels at density 3 give 360x640 dp and a short side of 360.
            float width = size.widthPixels / size.density;
            float height = size.heightPixels / size.density;
            // This local shortSide shadows the field, which is reached below as this.shortSide.
            float shortSide = width < height ? width : height;

            // size
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = margin * 2;
            // A screen whose short side is under the long-side resource gets a near full-screen
            // window: the width less two margins, and the height less the bar, status bar and two
            // margins. For example, width 1080 with margin 10 at density 3 gives 1080 - 60 = 1020
            // px.
            if (shortSide < this.longSide) {
                // full size
                layoutParams.width = (int) (size.widthPixels - margin * 2
                        * size.density);
                // navigationBarHeight is subtracted without scaling, so it is taken as pixels,
                // while the resource values are scaled from dp.
                layoutParams.height = (int) (size.heightPixels
                        - navigationBarHeight - (margin * 2 + statusBarHeight)
                        * size.density);
            } else {
                // Larger screens get a fixed window whose long side follows the screen's long
                // side.
                if (width > height) {
                    // landscape
                    layoutParams.width = (int) (this.longSide * size.density);
                    layoutParams.height = (int) ((this.shortSide - statusBarHeight)
                            * size.density - navigationBarHeight);
                } else {
                    // portrait
                    layoutParams.width = (int) (this.shortSide * size.density);
                    layoutParams.height = (int) ((this.longSide - statusBarHeight)
                            * size.density - navigationBarHeight);
                }
            }

            // The top margin is the bar height less 10 dp; for example, a 132 px bar at density 3
            // gives 102 px.
            layoutParams.topMargin = (int) (navigationBarHeight - 10 * size.density);
            TextView title = (TextView) getView().findViewById(
                    ResourceIds.getViewId("gree_notification_dialog_title"));
            View arrow = getView().findViewById(
                    ResourceIds.getViewId("gree_notification_arrow"));

            LinearLayout.LayoutParams arrowLayout = (LinearLayout.LayoutParams) arrow
                    .getLayoutParams();
            // The arrow's right margin is 5 dp, plus 44 dp unless the host-app check is true, plus
            // a per-type offset. For example, density 2, check false and type 1 give 88 + 10 + 188
            // = 286 px.
            arrowLayout.rightMargin = (int) (Core.isGreeApp() ? 0
                    : 44 * size.density) + (int) (5 * size.density);

            switch (this.notificationType) {
                case 1:
                    arrowLayout.rightMargin += (int) (94 * size.density);
                    title.setText(ResourceIds
                            .getStringId("gree_notification_title_app"));
                    break;

                case 2:
                    arrowLayout.rightMargin += (int) (47 * size.density);
                    title.setText(ResourceIds
                            .getStringId("gree_notification_title_sns"));
                    break;

                case 3:
                    title.setText(ResourceIds
                            .getStringId("gree_notification_title_friends"));
                    break;

                default:
                    // Any type outside 1 to 3 throws here, before the adapter switch, so that
                    // switch never leaves adapter null.
                    throw new RuntimeException();
            }
            arrow.setLayoutParams(arrowLayout);

            getView()
                    .setLayoutParams(layoutParams);
        }

        {
            WindowManager wm = getActivity()
                    .getWindowManager();
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            ListView listView = (ListView) getView().findViewById(
                    ResourceIds.getViewId("gree_notification_list"));

            // content fragment and screen name for the adapter
            DashboardContentFragment contentFragment = null;
            String screenName = null;
            Activity activity = getActivity();
            if (activity instanceof DashboardActivity) {
                DashboardActivity dashboard = (DashboardActivity) activity;
                contentFragment = dashboard.getContentFragment();
                screenName = dashboard.getScreenName();
            }

            // updateLayout runs on every configuration change, so each change builds a new list
            // and adapter, reloads the items and calls markAsRead again.
            ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
            NotificationAdapter adapter = null;
            switch (this.notificationType) {
                case 1:
                    adapter = new InviteNotificationAdapter(getActivity(),
                            metrics, items);
                    break;
                case 2:
                    adapter = new ActivityNotificationAdapter(getActivity(),
                            metrics, items);
                    break;
                case 3:
                    adapter = new FriendNotificationAdapter(getActivity(),
                            metrics, items);
                    break;
            }
            adapter.loadItems();
            // contentFragment and screenName stay null when the host is not a DashboardActivity,
            // and they are passed on as null.
            adapter.setUrlHandler(contentFragment);
            adapter.addListener(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            adapter.setScreenName(screenName);
            // Kept so getAdapter can return it; until onActivityCreated has run, getAdapter
            // returns null.
            this.adapter = adapter;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstaceState) {
        super.onActivityCreated(savedInstaceState);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        // adjust size
        this.navigationBarHeight = DashboardNavigationBar.getBarHeight(
                getActivity(), configuration);
        updateLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                ResourceIds.getLayoutId("gree_notification_popup"),
                container, false);
        // Taps on the transparent area call closeNotificationPopup via CloseClickListener.
        view.findViewById(
                ResourceIds.getViewId("gree_notification_transparent_area"))
                .setOnClickListener(new CloseClickListener(this));
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same order as onActivityCreated: take the bar height for the new configuration, then
        // rebuild the layout and adapter.
        this.navigationBarHeight = DashboardNavigationBar.getBarHeight(
                getActivity(), newConfig);
        updateLayout();
    }

    public NotificationAdapter getAdapter() {
        return this.adapter;
    }

    public int getNotificationType() {
        return this.notificationType;
    }

    /**
     * Construct a new instance of Notification Dialog.
     *
     * @param type
     *            A {@link NotificationAdapter} of static value.
     * @return A new instance of {@link NotificationPopupFragment}.
     */
    public static NotificationPopupFragment newInstance(
            int type) {
        // The type goes into the arguments under "notification_type", which onCreate reads back.
        // Arguments also survive fragment re-creation by the framework.
        NotificationPopupFragment instance = new NotificationPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("notification_type", type);
        instance.setArguments(bundle);
        return instance;
    }

}
