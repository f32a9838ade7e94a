package net.talveren.asdk.api.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

/**
 * Click handler that closes the expanded status bar, sliding it out in the mirror of the direction
 * used to open it.
 */
final class CollapseListener implements View.OnClickListener {
    final int direction;
    final StatusBar statusBar;

    CollapseListener(StatusBar statusBar, int direction) {
        this.statusBar = statusBar;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        Animation inAnim = null;
        Animation outAnim = null;
        // Acts only when expanded, so a click during or after collapsing is ignored.
        if (statusBar.isExpanded == true) {
            // 1 and 2 select mirrored slide directions
            switch (direction) {
                case 1:
                    inAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_out_right"));
                    outAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_out_left"));
                    break;
                case 2:
                    inAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_out_left"));
                    outAnim = AnimationUtils.loadAnimation(view.getContext(),
                            ResourceIds.getAnimId("gree_status_bar_translate_out_right"));
                    break;
            }

            // The views are swapped when the main view's slide ends, not here, so the expanded
            // view stays visible while it animates out. A direction other than 1 or 2 has no
            // slide, so the views swap at once, as the open handlers do.
            if (inAnim == null) {
                new CollapseAnimationListener(this).onAnimationEnd(null);
            } else {
                inAnim.setAnimationListener(new CollapseAnimationListener(this));
            }
            Logger.log("StatusBar", "Close expandable status bar.");
            // Flags change at once, before the animation ends, so the open handlers accept a click
            // before the views have swapped back.
            statusBar.isCollapsed = true;
            statusBar.isExpanded = false;
            statusBar.expandedView.setAnimation(outAnim);
            statusBar.mainView.setAnimation(inAnim);

        }

    }
}
