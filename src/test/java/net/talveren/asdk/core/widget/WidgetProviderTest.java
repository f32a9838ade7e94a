/*
 * Runs WidgetProvider, its list services and WidgetConfigActivity under Robolectric, with the
 * widget manager shadowed so each test can create widgets, render their views and see which lists
 * were told to reload. Rows go straight into JsonStorage through store. broadcast sends an intent
 * and idles the main looper, so the provider has handled it before anything is checked. rows then
 * builds the list service from the last started service intent and renders each row it serves, so
 * a test sees the list a widget would show.
 */
package net.talveren.asdk.core.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.R;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ListRefreshes.class)
public class WidgetProviderTest {
  private static final String ACTION = "net.talveren.asdk.core.widget.";
  private final Application app = RuntimeEnvironment.getApplication();
  private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
  /**
   * Extracting works because the class config installs ListRefreshes as the manager's shadow.
   */
  private final ListRefreshes widgets = Shadow.extract(manager);

  /** Keeps which lists the provider tells to reload their rows. */
  @Implements(AppWidgetManager.class)
  public static class ListRefreshes extends ShadowAppWidgetManager {
    /**
     * Only the last notifyAppWidgetViewDataChanged call is kept.
     */
    int[] changedIds;
    int changedView;

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
      changedIds = appWidgetIds;
      changedView = viewId;
    }
  }

  /** The provider keeps its selection in a static field, which outlives a test. */
  @Before
  public void selectAll() {
    // An empty selection shows every row, which updateListsTheStoredRowsAndOpensTheSettings relies
    // on.
    broadcast(new Intent(ACTION + "SET_FILTER").putExtra("selection", new String[0]));
  }

  private void broadcast(Intent intent) {
    app.sendBroadcast(intent);
    shadowOf(getMainLooper()).idle();
  }

  private static void store(String key, String filterSub, String text) {
    ContentValues row = new ContentValues();
    row.put("_key", key);
    row.put("_filter", "widget_data");
    row.put("_filtersub", filterSub);
    // The text goes into the JSON unescaped, so it must hold no quote or backslash.
    row.put("_json_string", "{\"text\":\"" + text + "\"}");
    row.put("_image", new byte[] {1, 2, 3});
    ServiceLocator.get(JsonStorage.class).upsert(row);
  }

  /** The rows that the list service the provider started last serves. */
  private List<String> rows() {
    shadowOf(getMainLooper()).idle();
    // This takes the intent off the started list, so each call reads the next service start; tests
    // clear older ones first.
    Intent started = shadowOf(app).getNextStartedService();
    RemoteViewsFactory factory = Robolectric.buildService(WidgetRemoteViewService.class, started)
        .create().startCommand(0, 1).get().onGetViewFactory(started);
    // Reloads the rows before they are counted, as a host does when the data changes.
    factory.onDataSetChanged();
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < factory.getCount(); i++) {
      // Each row's RemoteViews is inflated into a throwaway parent so its item_text can be read.
      TextView text = factory.getViewAt(i).apply(app, new FrameLayout(app))
          .findViewById(R.id.item_text);
      texts.add(text.getText().toString());
    }
    return texts;
  }

  @Test
  public void updateListsTheStoredRowsAndOpensTheSettings() {
    store("a", "news", "first");
    store("b", "event", "second");
    // Creating the widget runs its update, which starts the list service that rows reads.
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);

    assertEquals(List.of("first", "second"), rows());
    widgets.getViewFor(id).findViewById(R.id.setting_button).performClick();
    assertEquals(WidgetConfigActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void updateWithoutStoredRowsListsNone() {
    widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
    assertEquals(List.of(), rows());
  }

  @Test
  public void setFilterIsOnlyKeptUntilTheNextUpdate() {
    store("a", "news", "first");
    store("b", "event", "second");
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
    // Cleared so that rows later reads the service started by the update below, not the one
    // started by creating the widget.
    shadowOf(app).clearStartedServices();

    broadcast(new Intent(ACTION + "SET_FILTER").putExtra("selection", new String[] {"event"}));
    broadcast(new Intent(app, WidgetProvider.class).setAction(ACTION + "LAUNCH_ACTIVITY"));
    // Neither broadcast starts a service or an activity; the filter waits for the next update.
    assertNull(shadowOf(app).getNextStartedService());
    assertNull(shadowOf(app).getNextStartedActivity());

    broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    // That update lists only the row whose _filtersub is event.
    assertEquals(List.of("second"), rows());
  }

  @Test
  public void setHeaderPutsTheHeaderOnTheWidget() {
    int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
    RemoteViews header = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
    header.setTextViewText(android.R.id.text1, "Today");

    broadcast(new Intent(ACTION + "SET_HEADER").putExtra("custom_header_object", header));

    ViewGroup container = widgets.getViewFor(id).findViewById(R.id.header_container);
    // The header is checked as the container's last child.
    TextView shown = container.getChildAt(container.getChildCount() - 1)
        .findViewById(android.R.id.text1);
    assertEquals("Today", shown.getText().toString());
  }

  @Test
  public void updateActionReloadsTheListsOfEveryWidget() {
    int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_main, 2);
    broadcast(new Intent(ACTION + "UPDATE"));
    // UPDATE reloads widget_list on every widget id the manager holds.
    assertArrayEquals(ids, widgets.changedIds);
    assertEquals(R.id.widget_list, widgets.changedView);
  }

  @Test
  public void chosenFilterIsAppliedToTheList() {
    store("a", "news", "first");
    store("b", "event", "second");
    widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
    shadowOf(app).clearStartedServices();
    WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class).setup().get();

    ListView filters = activity.findViewById(R.id.filter_list);
    // There are two filters for the two stored _filtersub values, and index 0 turns out to pick
    // the news row.
    assertEquals(2, filters.getCount());
    shadowOf(filters).performItemClick(1);
    shadowOf(filters).performItemClick(0);
    shadowOf(filters).performItemClick(1); // unchecked again: not sent
    activity.findViewById(R.id.setting_button).performClick();

    // The button closes the activity, and the chosen filter applies at the service start it
    // causes, leaving only "first".
    assertTrue(activity.isFinishing());
    assertEquals(List.of("first"), rows());
  }

  @Test
  public void reloadingTheListClosesTheRowsItReplaces() {
    RemoteViewsFactory factory = Robolectric.buildService(WidgetRemoteViewService.class).create().get()
        .onGetViewFactory(new Intent());
    // Read by reflection: the rows the factory held before reloading.
    Cursor before = ReflectionHelpers.getField(factory, "cursor");
    factory.onDataSetChanged();
    assertTrue(before.isClosed());
  }

  /** The widget of level 11 and below: a start after each button, a sticky restart without intent. */
  @Test
  public void fallbackServiceClosesItsRowsAndTakesARestartWithoutIntent() {
    ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class,
        new Intent().putExtra("layout", "gree_widget_default_layout")).create();
    // The cursor the service opened in onCreate; a start replaces it and closes it.
    Cursor created = ReflectionHelpers.getField(service.get(), "cursor");
    service.startCommand(0, 1);
    assertTrue(created.isClosed());

    // A null intent, as a sticky restart delivers, must be handled without failing; whatever
    // cursor is held afterwards is closed on destroy.
    service.get().onStartCommand(null, 0, 2);
    Cursor last = ReflectionHelpers.getField(service.get(), "cursor");
    service.destroy();
    assertTrue(last.isClosed());
  }
}
