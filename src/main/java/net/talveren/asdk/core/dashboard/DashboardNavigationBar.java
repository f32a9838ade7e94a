/*
 * Provides the dashboard's top navigation bar by inflating its layout into this LinearLayout and
 * sizing the inner frame for the current orientation. Each constructor inflates and sizes at once;
 * applyConfiguration can be called again with a new Configuration to resize the frame.
 * getBarHeight is static so other code can get the same height without holding a bar.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.logging.LoggerFacade;

public class DashboardNavigationBar extends LinearLayout
{
  public DashboardNavigationBar(Context context)
  {
    super(context);

    inflateBar(context);
  }

  public DashboardNavigationBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    inflateBar(context);
  }

  public DashboardNavigationBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    inflateBar(context);
  }

  private void inflateBar(Context context)
  {
    // The layout is inflated with no parent and added as this bar's only child; applyConfiguration
    // then looks up the frame inside it, so inflation has to come first.
    addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.getLayoutId("gree_dashboard_navigation_bar"), null, false));

    applyConfiguration(getResources().getConfiguration());
  }

  public final void applyConfiguration(Configuration newConfig)
  {
    // The frame must be present in the inflated layout; if it is missing, findViewById returns
    // null and setLayoutParams throws.
    FrameLayout frame = (FrameLayout)this.findViewById(ResourceIds.getViewId("gree_navigation_bar_frame"));
    
    int barHeight = getBarHeight(getContext(), newConfig);
    
    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
      frame.setLayoutParams(layoutParams);
    }
    else
    {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
      frame.setLayoutParams(layoutParams);
    }
  }

  public static int getBarHeight(Context context, Configuration newConfig)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    
    // Heights are 32dp in landscape and 44dp otherwise, converted to pixels and truncated. At
    // density 2.0 that gives 64px landscape and 88px portrait; at density 1.5 portrait gives 66px.
    return newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? (int) (metrics.density * 32) : (int) (metrics.density * 44);
  }

  /**
   * Logs a move started from the bar, e.g. "goto_um" when it opens the universal menu.
   */
  public final void navigateTo(String event)
  {
    LoggerFacade.log("evt", event, "nb", null);
  }

  /**
   * Drops the bar's buttons and the listeners they hold.
   */
  public final void release()
  {
    removeAllViews();
  }
}
