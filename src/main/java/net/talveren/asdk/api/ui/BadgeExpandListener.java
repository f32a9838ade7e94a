/*
 * Opens the expandable status bar when the badge view is clicked, doing the same steps as the
 * arrow listener. The shared StatusBar's flags are flipped, the collapsed view is hidden and the
 * expanded view shown, and mirrored slide animations picked by the constructor's direction are
 * attached to the expanded and main views.
 */
package net.talveren.asdk.api.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

final class BadgeExpandListener implements View.OnClickListener {
    final int direction;
    final StatusBar statusBar;

    BadgeExpandListener(StatusBar statusBar, int direction) {
        this.statusBar = statusBar;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        Animation inAnim = null;
        Animation outAnim = null;
        // The open path is gated on isCollapsed, so a repeated click on an open bar is ignored.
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
            Logger.log("StatusBar", "Open expandable status bar.(press badge button)");
            statusBar.isCollapsed = false;
            // Both flags change together so the close listener, which tests isExpanded, can act
            // next.
            statusBar.isExpanded = true;
            statusBar.collapsedView.setVisibility(View.GONE);
            statusBar.expandedView.setVisibility(View.VISIBLE);

            statusBar.expandedView.requestLayout();

            // If the direction was neither 1 nor 2 these are null and the swap happens without a
            // slide.
            statusBar.expandedView.setAnimation(outAnim);
            statusBar.mainView.setAnimation(inAnim);
        }
    }
}
