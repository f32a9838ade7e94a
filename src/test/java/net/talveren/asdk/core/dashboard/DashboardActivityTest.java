package net.talveren.asdk.core.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.talveren.asdk.api.ui.DashboardLauncher;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.api.ui.InviteDialog;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.notifications.adapter.NotificationItem;
import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.ShadowPageWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.DashboardApi;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class DashboardActivityTest extends PlatformTest {
  private DashboardActivity dashboard;
  private CommandInterfaceWebView web;

  /**
   * Keyed by method name, so a repeated call keeps only its latest arguments.
   */
  private final Map<String, Object[]> authCalls = new HashMap<String, Object[]>();

  /** Opens the dashboard as the game does, through DashboardLauncher, for a signed-in user. */
  @Before
  public void openDashboard() {
    // Replaces PlatformTest.signIn so that tests can inspect calls such as upgrade and
    // logoutAndAuthorize. Non-boolean methods return null.
    ServiceLocator.register(AuthService.class, Proxy.newProxyInstance(AuthService.class.getClassLoader(),
        new Class<?>[] {AuthService.class}, (proxy, method, args) -> {
          authCalls.put(method.getName(), args);
          return method.getReturnType() == boolean.class ? true : null;
        }));
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    DashboardLauncher.launch(game, 1);
    // Robolectric only records the launched intent; the dashboard is built from it and set up by
    // hand.
    Intent started = shadowOf(game).getNextStartedActivity();
    dashboard = Robolectric.buildActivity(DashboardActivity.class, started).setup().get();
    // Every command and check in these tests goes through this content web view.
    web = dashboard.getContentFragment().getWebView();
  }

  private View view(String name) {
    return dashboard.findViewById(ResourceIds.getViewId(name));
  }

  /** Does what the page does: loads the command's URL. */
  private void send(String command, String params) {
    ShadowPageWebView page = Shadow.extract(web);
    // The params JSON is Uri-encoded after the '?', as in the setup tests.
    page.getWebViewClient().shouldOverrideUrlLoading(web, "asdkcmd://" + command + "?" + Uri.encode(params));
  }

  private String lastLoaded() {
    return ((ShadowPageWebView) Shadow.extract(web)).getLastLoadedUrl();
  }

  @Test
  public void opensOnTheStandInsDashboardPage() throws Exception {
    // The first load is the server root with a trailing slash. Opening the dashboard also asks the
    // server for the notification count.
    assertEquals(platform.url() + "/", lastLoaded());
    await(() -> !platform.received("/api/rest/notification/@app/count").isEmpty());
  }

  @Test
  public void menuListsTheStandInsItemsAndOpensTheOneClicked() throws Exception {
    view("gree_dashboard_menu_button").performClick();
    ListView list = (ListView) view("gree_universalmenu_primary_list");
    // The menu arrives from the server asynchronously, so the test waits for rows.
    await(() -> list.getAdapter().getCount() > 0);
    assertTrue(dashboard.menuView.isShown());
    // profile, Game header, Home, Ranking, Community header, Friends, Messages, More
    assertEquals(8, list.getAdapter().getCount());
    // Index 2 is Home, because index 0 is the profile and index 1 is the Game header.
    assertEquals("Home", ((MenuListAdapter.Item) list.getAdapter().getItem(2)).title);

    // Clicking position 2 loads that item's page, /dashboard/home.
    list.performItemClick(null, 2, 2);
    assertEquals(platform.url() + "/dashboard/home", lastLoaded());
  }

  @Test
  public void menuWithAnEmptyRowsMoreLoadsAndAnItemWithoutParamsRunsItsCommand() throws Exception {
    view("gree_dashboard_menu_button").performClick();
    ListView list = (ListView) view("gree_universalmenu_primary_list");
    await(() -> list.getAdapter().getCount() > 0);
    // Feeding the handler directly replaces the server's menu with a profile row and one Game
    // section. Its empty rows and rows_more add no rows, which leaves 2.
    new MenuResponseHandler(dashboard.menuView).onSuccess(200, null, "{\"result\":{\"profile\":{\"name\":"
        + "\"Player\",\"on_click\":{\"command\":\"need_upgrade\"}},\"sections\":[{\"id\":\"game\","
        + "\"header\":\"Game\",\"rows\":[],\"rows_more\":[]}]}}");
    assertEquals(2, list.getAdapter().getCount());

    list.performItemClick(null, 0, 0);
    // Row 0 is the profile, whose on_click command need_upgrade has no params, so it runs at once.
    // The recorded upgrade call has 0 as its second argument.
    assertEquals(0, authCalls.get("upgrade")[1]);
  }

  /** Waits until the two friend notifications are stored, each with the unread flag. */
  private static void awaitStoredFriends(String unread) throws Exception {
    JsonStorage storage = ServiceLocator.get(JsonStorage.class);
    await(() -> {
      // Selects the rows whose _filter is notification_friend and counts those whose JSON, in
      // column 4, holds the given unread flag. The wait ends when exactly 2 match.
      Cursor rows = storage.getFilterCursor("_filter = ?", new String[] {"notification_friend"});
      int count = 0;
      while (rows.moveToNext()) {
        count += rows.getString(4).contains("\"unread\":" + unread) ? 1 : 0;
      }
      // The cursor is closed on every poll, so repeated polling leaves no cursors open.
      rows.close();
      return count == 2;
    });
  }

  /** The tab's popup list, as its texts, once the popup shows. */
  private List<String> popup(String tab) throws Exception {
    view(tab).performClick();
    // Runs the posted work that shows the popup before the list is read.
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = (ListView) view("gree_notification_list");
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      NotificationItem item = (NotificationItem) list.getAdapter().getItem(i);
      // Rows of type 0 give the message from their target, and all other rows give their title, so
      // both header and notification texts appear in the expected lists.
      rows.add(item.type == 0 ? item.target.getString("message") : item.title);
    }
    return rows;
  }

  @Test
  public void eachTabsPopupShowsTheStandInsNotificationsMarksThemReadAndOpensTheOneClicked() throws Exception {
    // Waits until the friend notifications are stored as unread before any popup opens.
    awaitStoredFriends("1");

    assertEquals(Arrays.asList("Invitations", "Invite your friends", "Game", "{user} invites you to play",
        "Other notifications", "A new event has started"), popup("gree_dashboard_game_tab"));
    assertEquals(Arrays.asList("{user} liked your post"), popup("gree_dashboard_sns_tab"));
    assertEquals(Arrays.asList("{user} asks to link as friends", "{user} has joined"),
        popup("gree_dashboard_friend_tab"));

    // Opening the three tabs sends three markasread requests. After them, every server
    // notification is read and both stored friend rows flip to unread 0.
    await(() -> platform.received("/api/rest/markasread").size() == 3);
    for (DashboardApi.Notification n : platform.dashboard.notifications) {
      assertFalse(n.entry.get("feed_key").getAsString(), n.unread());
    }
    awaitStoredFriends("0");

    // The friend popup, still open: a row's friend button, then a row.
    ListView list = (ListView) view("gree_notification_list");
    // Row 1 of the still-open friend popup. Its friend button sends requestfriend with key f2, and
    // the server's list grows to 4 entries.
    View row = list.getAdapter().getView(1, null, list);
    row.findViewById(ResourceIds.getViewId("gree_notification_cell_friendBtn")).performClick();
    await(() -> platform.dashboard.notifications.size() == 4);
    assertTrue(platform.received("/api/rest/requestfriend").get(0).body.contains("\"key\":\"f2\""));

    // Clicking row 0 opens notification f1's page and closes the popup, so the list view is gone
    // and the lookup gives null.
    list.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(platform.url() + "/dashboard/notification/f1", lastLoaded());
    assertEquals(null, view("gree_notification_list"));
  }

  /** The stored date of the notification of the key, once its row holds the given text. */
  private static String storedDate(String key, String text) throws Exception {
    JsonStorage storage = ServiceLocator.get(JsonStorage.class);
    String[] date = new String[1];
    await(() -> {
      Cursor row = storage.getFilterCursor("_key = ?", new String[] {key});
      // Column 2 holds the stored date. It is read only once the row's JSON, in column 4, contains
      // the expected text, which shows the new entry has been stored.
      date[0] = row.moveToFirst() && row.getString(4).contains(text) ? row.getString(2) : null;
      row.close();
      return date[0] != null;
    });
    return date[0];
  }

  @Test
  public void aNoonNotificationIsStoredAndShownAsNoonUtcOnADeviceWestOfUtc() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    // The default zone is JVM-wide, so the finally block restores it. New York lies west of UTC,
    // so reading the entry's time as local time would shift it.
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      // The date is set before openDashboard runs again, so the new dashboard's fetch carries it.
      platform.dashboard.notifications.get(3).entry.addProperty("date", "2024-05-01 12:30:00");
      openDashboard();
      // 1714566600000 ms is the entry's clock time read as UTC. Read as New York daylight time, it
      // would be 14400000 ms (4 hours) later.
      assertEquals("1714566600000", storedDate("f1", "12:30:00"));
      popup("gree_dashboard_friend_tab");
      ListView list = (ListView) view("gree_notification_list");
      View row = list.getAdapter().getView(0, null, list);
      // The displayed day is the UTC day of the stored value.
      assertEquals("2024/05/01",
          ((TextView) row.findViewById(ResourceIds.getViewId("gree_notification_date"))).getText().toString());
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void pushAndPopViewMoveThroughTheHistory() throws Exception {
    // A relative url leaves the page at the root, while the absolute url that follows does load.
    send("push_view_with_url", "{\"url\":\"dashboard/friends\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(platform.url() + "/", lastLoaded());
    send("push_view_with_url", "{\"url\":\"" + platform.url() + "/dashboard/friends\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(platform.url() + "/dashboard/friends", lastLoaded());

    // push_view adds #view=profile&params= to the current page's URL.
    send("push_view", "{\"view\":\"profile\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(lastLoaded(), lastLoaded().startsWith(platform.url() + "/dashboard/friends#view=profile&params="));

    // Two pops step back past the profile view and the friends page to the root.
    send("pop_view", "{}");
    send("pop_view", "{}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(platform.url() + "/", lastLoaded());
  }

  @Test
  public void storedValuesAndDeviceInfoGoBackToThePagesCallbacks() throws Exception {
    send("set_value", "{\"key\":\"tab\",\"value\":\"friends\"}");
    // get_value answers by evaluating the named callback with the value stored by set_value.
    send("get_value", "{\"key\":\"tab\",\"callback\":\"gotValue\"}");
    ShadowPageWebView page = Shadow.extract(web);
    assertEquals("gotValue({\"value\":\"friends\"});", page.getLastEvaluatedJavascript());

    // The device info callback receives a result object.
    send("get_device_info", "{\"callback\":\"gotInfo\"}");
    assertTrue(page.getLastEvaluatedJavascript(),
        page.getLastEvaluatedJavascript().startsWith("gotInfo({\"result\":{\"has_location_service\":"));
  }

  @Test
  public void subNavigationShowsThePagesItemsAndRunsTheOneChosen() throws Exception {
    // Two items: "All" carries no command, and "Mine" carries push_view_with_url with an absolute
    // URL.
    send("set_sub_navi", "{\"subNavi\":[{\"name\":\"All\"},{\"name\":\"Mine\",\"command\":"
        + "\"push_view_with_url\",\"params\":{\"url\":\"" + platform.url() + "/dashboard/mine\"}}]}");
    shadowOf(Looper.getMainLooper()).idle();
    // The SubNaviView is the first child of the content view's first child.
    SubNaviView navi = (SubNaviView) ((ViewGroup) dashboard.getContentFragment().contentView.getChildAt(0)).getChildAt(0);
    assertEquals(View.VISIBLE, navi.getVisibility());
    assertEquals(2, navi.getChildCount());

    navi.getChildAt(1).performClick();
    ShadowPageWebView page = Shadow.extract(web);
    // Choosing an item first tells the page through a select_subnavi event. The item's own command
    // then loads its URL once the looper runs.
    assertEquals("document.dispatchEvent(new Event('select_subnavi'));", page.getLastEvaluatedJavascript());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(platform.url() + "/dashboard/mine", lastLoaded());
  }

  @Test
  public void reloadUniversalMenuAsksForTheMenuAgain() throws Exception {
    view("gree_dashboard_menu_button").performClick();
    // Opening the menu sends one jsonrpc request, and reload_universal_menu sends a second one
    // asking for UniversalMenu.get.
    await(() -> platform.received("/api/jsonrpc").size() == 1);
    send("reload_universal_menu", "{}");
    await(() -> platform.received("/api/jsonrpc").size() == 2);
    assertTrue(platform.received("/api/jsonrpc").get(1).body.contains("UniversalMenu.get"));
  }

  @Test
  public void layoutsAtALeftOffsetLeaveTheContentWhereItIs() {
    View content = view("gree_dashboard_content");
    View root = (View) content.getParent();
    // The layout is repeated with the same left offset of 10. Child positions are relative to the
    // parent, so a left of 0 shows the content was not shifted, even on the second pass.
    root.layout(10, 0, 330, 470);
    root.layout(10, 0, 330, 470);
    assertEquals(0, content.getLeft());
  }

  @Test
  public void closeEndsTheDashboard() {
    send("close", "{}");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dashboard.isFinishing());
  }

  @Test
  public void logoutLogsTheUserOutAndEndsTheDashboard() {
    send("logout", "{}");
    // logout calls logoutAndAuthorize with the dashboard and a LogoutListener. The proxy never
    // calls back, so the test invokes onLogout itself and then expects the dashboard to finish.
    Object[] logout = authCalls.get("logoutAndAuthorize");
    assertEquals(dashboard, logout[0]);
    ((AuthApi.LogoutListener) logout[1]).onLogout();
    assertTrue(dashboard.isFinishing());
  }

  /** The screen the command opened, given its result. */
  private Intent openAndReturn(String command, String params, Class<?> screen, Intent result) {
    // Sends the command, checks the class of the screen it started, then hands back RESULT_OK with
    // the given result as that screen's answer.
    send(command, params);
    Intent started = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    shadowOf(dashboard).receiveResult(started, Activity.RESULT_OK, result);
    return started;
  }

  @Test
  public void modalPhotoAndPostingScreensOpenAndWhatTheyReturnReachesThePage() throws Exception {
    Intent modal = openAndReturn("show_modal_view", "{\"view\":\"spots\"}", ModalActivity.class,
        new Intent().putExtra("view", "park"));
    assertEquals(platform.url() + "/", modal.getStringExtra("base_url"));
    // The modal's returned view=park becomes a fragment on the root page.
    assertTrue(lastLoaded(), lastLoaded().startsWith(platform.url() + "/#view=park&params="));

    openAndReturn("show_photo_view", "{\"user_id\":\"2\"}", ImageViewActivity.class,
        new Intent().putExtra("view", "album"));
    assertTrue(lastLoaded(), lastLoaded().startsWith(platform.url() + "/#view=album&params="));

    // image0 is stored before the posting screen returns. The callback's first argument merges the
    // returned text with image0, and its second repeats the command's params.
    dashboard.getSharedPreferences("GGP_DASHBOARD", 0).edit().putString("image0", "beach.png").commit();
    Intent input = openAndReturn("show_input_view", "{\"callback\":\"posted\",\"title\":\"Diary\"}",
        PostingActivity.class, new Intent().putExtra("text", "Hi").putExtra("callbackId", "posted"));
    assertEquals("Diary", input.getStringExtra("title"));
    ShadowPageWebView page = Shadow.extract(web);
    assertEquals("posted({\"text\":\"Hi\",\"image0\":\"beach.png\"},{\"callback\":\"posted\",\"title\":\"Diary\"});",
        page.getLastEvaluatedJavascript());
  }

  @Test
  public void inviteDialogOpensFromThePageAndItsResultGoesToThePagesCallback() throws Exception {
    // The invite dialog posts its message to /dialog/invite. The page's callback gets "open" at
    // once and "close" with a param once the popup's close is clicked.
    send("show_invite_dialog", "{\"callback\":\"invited\",\"message\":\"Play\"}");
    shadowOf(Looper.getMainLooper()).idle();
    InviteDialog dialog = (InviteDialog) ShadowDialog.getLatestDialog();
    ShadowPageWebView popup = Shadow.extract(dialog.getWebView());
    assertTrue(platform.received("/dialog/invite").get(0).body.contains("message=Play"));

    ShadowPageWebView page = Shadow.extract(web);
    assertEquals("invited({\"result\":\"open\"});", page.getLastEvaluatedJavascript());
    assertTrue(popup.clickClose());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("invited({\"result\":\"close\",\"param\":"));
  }

  @Test
  public void apiRequestFromThePageAnswersItsSuccessCallback() throws Exception {
    // The request goes to the given API path with the given fields. The success callback, got,
    // receives data holding the "liked your post" notification and no "friend" entry.
    send("request", "{\"path\":\"/notification/@app\",\"params\":{\"fields\":\"activity\"},"
        + "\"success\":\"got\",\"failure\":\"failed\"}");
    ShadowPageWebView page = Shadow.extract(web);
    await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("got("));
    assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("liked your post"));
    assertFalse(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"friend\""));
  }
}
