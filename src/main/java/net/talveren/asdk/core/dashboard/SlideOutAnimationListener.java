/*
 * Animation listener for sliding the dashboard content back closed; it acts only when the
 * animation ends.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {
	final DashboardActivity activity;
	final View view;
	
	SlideOutAnimationListener(DashboardActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
    	// The left edge returns to 0 before the animation is cleared, so the content stays closed.
    	view.layout(0, 0, view.getRight(), view.getBottom());
    	view.clearAnimation();

    	DashboardActivity.resetSlideState(activity);
    	// The menu is hidden only after the slide has finished, so it stays visible while the
    	// content slides over it.
    	activity.menuView.setMenuShown(false);
    }
    
    @Override
    public final void onAnimationRepeat(Animation animation) {
    	
    }
    
    @Override
    public final void onAnimationStart(Animation animation) {
    	
    }
}
