/*
 * Hosts the dashboard screen: onCreate builds the navigation bar, the menu and the content
 * fragment, wires each button to its listener, registers for notification refreshes and starts
 * loading the unread counts and the profile. The menu is made lazily: menuLoader stays set until
 * the first tap, and releaseResources and reloadMenu touch the menu only once it is null. Back
 * presses go first to the popup, then the menu, then the content fragment. toggleMenu's sliding
 * flag lets only one slide run at a time, and the content fragment ends the activity through
 * onTransition.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.notifications.NotificationCenter;
import net.talveren.asdk.core.notifications.NotificationCounts;
import net.talveren.asdk.core.notifications.adapter.NotificationPopupFragment;

/**
 * The dashboard: the web content under a navigation bar, the universal menu that slides in from
 * the left, and a notification popup for each of the bar's three tabs (1 game, 2 sns, 3 friend).
 */
public class DashboardActivity extends Activity implements DashboardContentFragment.FragmentCallback {
    /**
     * Tag under which the single notification popup fragment is added, so it can be found again to
     * replace or remove it.
     */
    private static final String POPUP = "notification_popup";

    DashboardNavigationBar navigation;
    UniversalMenuView menuView;
    /** Set until the menu is first opened; the menu button then loads it. */
    View.OnClickListener menuLoader;
    Handler uiHandler;
    /**
     * Pixels the content moves when the menu slides; set from the menu's width in loadMenu, so it
     * is zero until the menu is first opened.
     */
    int slideDistance;
    private View content;
    /**
     * True while a slide is running; toggleMenu ignores calls until resetSlideState clears it.
     */
    private boolean sliding;
    private DashboardContentFragment contentFragment;
    /**
     * Kept so onDestroy can unregister the same callback that onCreate added.
     */
    private NotificationCenter.Callback refreshListener;

    /**
     * Closes the dashboard's popup dialogs from their dismiss button and back key.
     */
    static final class PopupController {
        static void dismissPopup(PopupController controller, Context context, DialogInterface dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the dashboard at the address; clearTask brings an open one to the front instead.
     */
    public static void launch(Activity activity, String url, boolean clearTask, Bundle extras) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Extras go in first, so the dashboard_url given here replaces any value of that key in
        // them.
        intent.putExtra("dashboard_url", url);
        if (clearTask) {
            // With these flags an open dashboard on the task's stack has the activities above it
            // cleared and receives the intent in onNewIntent instead of a second instance being
            // made.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String url) {
        // Always starts with the given address, no extras and no clear flags.
        launch(activity, url, false, null);
    }

    static void releaseResources(DashboardActivity activity) {
        NotificationCenter.removeCallback(activity.refreshListener);
        // menuLoader is null only after loadMenu, so the menu's lists are reset only once they
        // were made.
        if (activity.menuLoader == null) {
            activity.menuView.resetLists();
        }
        activity.contentFragment.clearCallback();
    }

    static void reloadMenu(DashboardActivity activity) {
        // Before the first opening there is no loaded menu to reload.
        if (activity.menuLoader == null) {
            activity.menuView.reload();
        }
    }

    /**
     * The tabs show the unread counts.
     */
    static void updateDashboard(DashboardActivity activity) {
        NotificationCounts counts = ServiceLocator.get(NotificationCounts.class);
        // Each tab shows one count: game the app count, sns the sns count, friend the friend
        // count.
        activity.setTabCount("gree_dashboard_game_tab", "gree_notification_title_app", counts.appCount);
        activity.setTabCount("gree_dashboard_sns_tab", "gree_notification_title_sns", counts.snsSnsCount);
        activity.setTabCount("gree_dashboard_friend_tab", "gree_notification_title_friends", counts.snsFriendCount);
    }

    private void setTabCount(String tab, String title, int count) {
        Button button = (Button) findViewById(ResourceIds.getViewId(tab));
        String text = getString(ResourceIds.getStringId(title));
        // A positive count follows the title after a space, e.g. a title Game with count 3 gives
        // Game 3; zero or less shows the title alone.
        button.setText(count > 0 ? text + " " + count : text);
    }

    /**
     * Shows the tab's notification popup, or closes it when it is the one showing.
     */
    static void switchTab(DashboardActivity activity, int tab) {
        FragmentManager manager = activity.getFragmentManager();
        // The popup is looked up before it is closed, so a tap on the tab already showing only
        // closes it: with tab 2 open, tapping 2 removes it, while tapping 3 removes it and adds
        // tab 3's popup.
        Fragment shown = manager.findFragmentByTag(POPUP);
        activity.closeNotificationPopup();
        if (shown == null || ((NotificationPopupFragment) shown).getNotificationType() != tab) {
            manager.beginTransaction()
                    .add(ResourceIds.getViewId("gree_notification_popup_frame"),
                            NotificationPopupFragment.newInstance(tab), POPUP)
                    .commit();
        }
    }

    static void resetSlideState(DashboardActivity activity) {
        activity.sliding = false;
    }

    /**
     * The content waits while the menu covers it.
     */
    static void refreshMenuState(DashboardActivity activity) {
        // Only a shown menu suspends the content; toggleMenu resumes it when the menu slides away.
        if (activity.menuView.isShown()) {
            activity.contentFragment.suspendContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view below is looked up in this layout through ResourceIds, so setContentView must
        // come first.
        setContentView(ResourceIds.getLayoutId("gree_dashboard"));
        uiHandler = new Handler();
        navigation = (DashboardNavigationBar) findViewById(ResourceIds.getViewId("gree_dashboard_navigation_bar"));
        menuView = (UniversalMenuView) findViewById(ResourceIds.getViewId("gree_u_menu"));
        content = findViewById(ResourceIds.getViewId("gree_dashboard_content"));
        // The first tap on the menu button goes to menuLoader; loadMenu later swaps in a toggle
        // listener.
        menuLoader = new MenuButtonListener(this);
        findViewById(ResourceIds.getViewId("gree_dashboard_menu_button")).setOnClickListener(menuLoader);
        findViewById(ResourceIds.getViewId("gree_dashboard_game_tab")).setOnClickListener(new GameTabClickListener(this));
        findViewById(ResourceIds.getViewId("gree_dashboard_sns_tab")).setOnClickListener(new SnsTabClickListener(this));
        findViewById(ResourceIds.getViewId("gree_dashboard_friend_tab")).setOnClickListener(new FriendTabClickListener(this));
        View close = findViewById(ResourceIds.getViewId("gree_dashboard_close_button"));
        close.setOnClickListener(new CloseButtonListener(this));
        // Inside the platform's own app the dashboard is closed with back only.
        close.setVisibility(Core.isGreeApp() ? View.GONE : View.VISIBLE);
        findViewById(ResourceIds.getViewId("gree_dashboard_content_cover")).setOnTouchListener(new TouchOutsideListener(this));
        content.setOnClickListener(new DashboardClickListener(this));

        contentFragment = new DashboardContentFragment();
        // The fragment gets the launch extras as its arguments, dashboard_url included.
        contentFragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction()
                .add(ResourceIds.getViewId("gree_dashboard_fragment"), contentFragment).commit();

        refreshListener = new DashboardRefreshListener(this);
        // Unregistered in releaseResources when the activity is destroyed.
        NotificationCenter.addCallback(refreshListener);
        ServiceLocator.get(NotificationCounts.class).load(null);
        new ApiRequest().request("/people/@me/@self", "get", null, new ProfileRequestCallback(this));
    }

    @Override
    protected void onDestroy() {
        releaseResources(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        contentFragment.onNewIntent(intent.getExtras());
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup first, then the menu; only when the content fragment does not take
        // it does the activity go back by default.
        if (getFragmentManager().findFragmentByTag(POPUP) != null) {
            closeNotificationPopup();
        } else if (menuView.isShown()) {
            toggleMenu();
        } else if (!contentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onTransition(DashboardContentFragment.TransitionType transitionType) {
        finish();
        // overridePendingTransition must follow finish to take effect; 0 and 0 close the dashboard
        // with no animation.
        if (transitionType == DashboardContentFragment.TransitionType.NORMAL_PENDING_TRANSITION) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens the menu the first time: its lists are made and loaded, and it slides in.
     */
    final void loadMenu() {
        // Cleared first, so releaseResources and reloadMenu know from now on that the menu exists.
        menuLoader = null;
        menuView.open(0, this);
        // Read once the menu is opened; toggleMenu slides the content by this width.
        slideDistance = menuView.getMenuWidth();
        // Later taps toggle the menu instead of loading it again.
        findViewById(ResourceIds.getViewId("gree_dashboard_menu_button")).setOnClickListener(new MenuToggleListener(this));
        toggleMenu();
    }

    /**
     * Slides the content aside to show the menu, or back over it.
     */
    final void toggleMenu() {
        // A tap during a running slide is dropped rather than starting a second animation.
        if (sliding) {
            return;
        }
        sliding = true;
        Animation slide;
        if (menuView.isShown()) {
            // Menu shown: the content moves back by the menu's width, and is resumed as the slide
            // starts.
            slide = new TranslateAnimation(0, -slideDistance, 0, 0);
            slide.setAnimationListener(new SlideOutAnimationListener(this, content));
            contentFragment.resumeContent();
        } else {
            // Menu hidden: the content moves right by the menu's width to uncover it.
            slide = new TranslateAnimation(0, slideDistance, 0, 0);
            slide.setAnimationListener(new SlideInAnimationListener(this, content));
        }
        // Both slides last 250 ms.
        slide.setDuration(250);
        content.startAnimation(slide);
    }

    /**
     * Opens a page chosen in the menu in the content, and closes the menu.
     */
    final void loadUrl(String url) {
        contentFragment.loadUrl(url, true);
        // The page loads in either case; the menu is closed only if it is showing.
        if (menuView.isShown()) {
            toggleMenu();
        }
    }

    /**
     * Closes the notification popup over the dashboard.
     */
    public final void closeNotificationPopup() {
        Fragment shown = getFragmentManager().findFragmentByTag(POPUP);
        // Does nothing when no popup is showing.
        if (shown != null) {
            getFragmentManager().beginTransaction().remove(shown).commit();
        }
    }

    public final DashboardContentFragment getContentFragment() {
        return contentFragment;
    }

    /**
     * The page shown, as the screen a popup's page views are logged from.
     */
    public final String getScreenName() {
        // The content fragment's current address serves as the screen name.
        return contentFragment.getCurrentUrl();
    }
}
