/*
 * Click handler for the posting screen's submit control that hands all the work to the activity's
 * submit method.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class PostingSubmitClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    PostingSubmitClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.submit();
    }
}
