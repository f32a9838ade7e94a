/*
 * Inflates the status bar layout into a plain Activity and clicks its arrow, collapse and badge
 * views, checking which of the collapsed and expanded parts shows after each click. Views are
 * looked up by name, and slide drives the closing animation by redrawing the bar and advancing the
 * main looper. Opening takes effect at once, while closing needs the slide to run before the
 * collapsed part returns.
 */
package net.talveren.asdk.api.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.time.Duration;

import net.talveren.android.pf.greeapp57201a.R;
import net.talveren.asdk.core.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
  private static View view(View bar, String name) {
    // The name is turned into an id at run time, so a misspelled name gives null here and fails at
    // the click with a NullPointerException.
    return bar.findViewById(ResourceIds.getViewId(name));
  }

  /** Plays the slides: frames over their time. */
  private static void slide(View bar) {
    // 30 frames of 20 ms each advance the looper by 600 ms in total, the time the slide is given
    // to finish.
    for (int frame = 0; frame < 30; frame++) {
      // Asks for a redraw on every frame, so that animation steps driven by drawing still run.
      bar.invalidate();
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /** As GreeSdkUty makes it (MakeStatusbar, SetStatusbar): the bar opens and closes. */
  @Test
  public void barOpensByArrowOrBadgeAndCloses() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View bar = activity.getLayoutInflater().inflate(R.xml.greesbar, null);
    activity.setContentView(bar);
    bar.setVisibility(View.VISIBLE);
    View collapsed = view(bar, "gree_status_bar_collapsed");
    View expanded = view(bar, "gree_status_bar_expanded");

    view(bar, "gree_status_bar_arrow").performClick();
    assertEquals(View.GONE, collapsed.getVisibility());
    assertEquals(View.VISIBLE, expanded.getVisibility());
    view(bar, "gree_status_bar_collapse").performClick();
    slide(bar);
    assertEquals(View.VISIBLE, collapsed.getVisibility());
    assertEquals(View.GONE, expanded.getVisibility());

    view(bar, "gree_status_bar_collapse").performClick(); // already closed: nothing
    view(bar, "gree_status_bar_badge").performClick();
    assertEquals(View.VISIBLE, expanded.getVisibility());
    bar.setVisibility(View.GONE);
    assertEquals(View.GONE, bar.getVisibility());
  }
}
