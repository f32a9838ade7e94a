package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PostClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    PostClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The post button should be reachable only with non-empty text.
        assert this.activity.textInput.getText().length() > 0;
        this.activity.emojiPalette.dismiss();
        // Without a "callback" extra the post is cancelled, giving RESULT_CANCELED and no data.
        if (this.activity.launchIntent.getStringExtra("callback") != null) {
            Intent intent = new Intent(this.activity, DashboardActivity.class);
            if (this.activity.titleInput != null) {
                intent.putExtra("title", this.activity.titleInput.getText().toString());
            }
            intent.putExtra("text", this.activity.textInput.getText().toString());
            if (this.activity.spotId != null) {
                intent.putExtra("spotId", this.activity.spotId);
                intent.putExtra("spotName", this.activity.spotName);
            }
            // Images go through DashboardPreferences under the keys "image0" and up, not inside the
            // intent. A null slot saves nothing, so a key may hold an older image.
            for (int i = 0; i < this.activity.images.length; i++) {
                if (this.activity.images[i] != null) {
                    DashboardPreferences.save(this.activity, "image" + i, this.activity.images[i]);
                }
            }
            intent.putExtra("callbackId", this.activity.launchIntent.getStringExtra("callback"));
            intent.putExtra("params", this.activity.params);
            // setResult comes before onPostResult and finish so the result is set by the time the
            // activity closes.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.onPostResult(intent);
            this.activity.finish();
            return;
        }
        this.activity.setResult(Activity.RESULT_CANCELED, null);
        this.activity.finish();
    }
}
