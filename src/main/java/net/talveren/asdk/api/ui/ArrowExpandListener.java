/*
 * Opens the expandable status bar when the arrow view is clicked. The listener shares one
 * StatusBar with the other open and close listeners. On a click it changes that bar's flags, swaps
 * which of its views is visible and attaches a pair of slides chosen by the direction given at
 * construction.
 */
package net.talveren.asdk.api.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

final class ArrowExpandListener implements View.OnClickListener {
    final int direction;
    final StatusBar statusBar;

    ArrowExpandListener(StatusBar statusBar, int direction) {
        this.statusBar = statusBar;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        Animation inAnim = null;
        Animation outAnim = null;
        // Only a collapsed bar opens, so a click while it is expanded does nothing.
        if (statusBar.isCollapsed == true) {
            // 1 and 2 select mirrored slide directions
            switch (direction) {
                case 1:
                    inAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_in_right"));
                    outAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_in_left"));
                    break;
                case 2:
                    inAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_in_left"));
                    outAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_in_right"));
                    break;
            }
            Logger.log("StatusBar", "Open expandable status bar.(press arrow button)");
            // Setting isExpanded here lets CollapseListener, which checks that flag, close the bar
            // later.
            statusBar.isCollapsed = false;
            statusBar.isExpanded = true;
            statusBar.collapsedView.setVisibility(View.GONE);
            statusBar.expandedView.setVisibility(View.VISIBLE);

            statusBar.expandedView.requestLayout();

            // For a direction other than 1 or 2 both animations stay null, so the views swap with
            // no slide.
            statusBar.expandedView.setAnimation(outAnim);
            statusBar.mainView.setAnimation(inAnim);
        }

    }

}
