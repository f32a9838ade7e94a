/*
 * Finishes closing the status bar once the slide ends. It hides the expanded view, shows the
 * collapsed view, then calls the bar's onCollapseEnd.
 */
package net.talveren.asdk.api.ui;

import android.view.View;
import android.view.animation.Animation;

final class CollapseAnimationListener implements Animation.AnimationListener {

    final CollapseListener owner;

    CollapseAnimationListener(CollapseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.statusBar.expandedView.setVisibility(View.GONE);
        owner.statusBar.collapsedView.setVisibility(View.VISIBLE);
        // Called after the visibility swap, so onCollapseEnd runs with the collapsed view already
        // showing.
        owner.statusBar.onCollapseEnd();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
