/*
 * Animation listener for sliding the dashboard content open. The menu is marked shown as soon as
 * the animation starts, so it is visible during the slide.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {
	final DashboardActivity activity;
	final View view;
	
	SlideInAnimationListener(DashboardActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
    	// The view is laid out at its final position, left edge at slideDistance, before the
    	// animation is cleared, so it stays open once the animation transform is removed.
    	view.layout(activity.slideDistance, 0, view.getRight(), view.getBottom());
    	view.clearAnimation();
    	
    	// The slide state is reset before the relayout and the menu state refresh.
    	DashboardActivity.resetSlideState(activity);
    	view.requestLayout();
    	DashboardActivity.refreshMenuState(activity);
    }
    
    @Override
    public final void onAnimationRepeat(Animation animation) {
    	
    }
    
    @Override
    public final void onAnimationStart(Animation animation) {
    	activity.menuView.setMenuShown(true);
    }
}
