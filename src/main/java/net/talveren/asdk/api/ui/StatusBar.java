package net.talveren.asdk.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.talveren.asdk.core.ResourceIds;

/**
 * The platform's status bar: collapsed, it shows an arrow and a badge that open it; expanded, it
 * shows the platform's buttons and one that closes it again, sliding in and out from the right.
 */
public class StatusBar extends FrameLayout {
  /**
   * A new bar starts collapsed.
   */
  boolean isCollapsed = true;
  boolean isExpanded = false;
  View collapsedView;
  View expandedView;
  View mainView;

  public StatusBar(Context context) {
    super(context);
    initialize();
  }

  public StatusBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  private void initialize() {
    // Not attached on inflation and added by hand, so the lookups below search this layout.
    mainView = LayoutInflater.from(getContext())
        .inflate(ResourceIds.getLayoutId("gree_status_bar"), this, false);
    addView(mainView);
    collapsedView = findViewById(ResourceIds.getViewId("gree_status_bar_collapsed"));
    expandedView = findViewById(ResourceIds.getViewId("gree_status_bar_expanded"));
    findViewById(ResourceIds.getViewId("gree_status_bar_arrow"))
        .setOnClickListener(new ArrowExpandListener(this, 1));
    findViewById(ResourceIds.getViewId("gree_status_bar_badge"))
        .setOnClickListener(new BadgeExpandListener(this, 1));
    findViewById(ResourceIds.getViewId("gree_status_bar_collapse"))
        .setOnClickListener(new CollapseListener(this, 1));
  }

  /**
   * The collapsed view is back in place of the expanded one.
   */
  void onCollapseEnd() {
    // Lays out the collapsed view again once the collapse ends.
    collapsedView.requestLayout();
  }
}
