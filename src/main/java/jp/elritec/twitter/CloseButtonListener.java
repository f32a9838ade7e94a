/*
 * Handles the close button by reporting how this visit ended to the caller through extras on the
 * launching intent, then finishing the activity.
 */
package jp.elritec.twitter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CloseButtonListener implements View.OnClickListener {

    final TwitterActivity activity;

    CloseButtonListener(final TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        final Intent intent = activity.getIntent();
        // True only when the visit began logged out and ends with a usable session; e.g.
        // wasLoggedIn false and status "available" with a network gives true.
        activity.loggedIn = !activity.wasLoggedIn && activity.isStatusAvailable(activity.loginStatus);
        intent.putExtra("loggedin", activity.loggedIn);
        intent.putExtra("posted", activity.posted);
        intent.putExtra("class", TwitterActivity.class.getSimpleName());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
