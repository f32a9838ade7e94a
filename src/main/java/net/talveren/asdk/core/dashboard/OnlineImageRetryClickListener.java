package net.talveren.asdk.core.dashboard;

import android.view.View;

final class OnlineImageRetryClickListener implements View.OnClickListener {
    final OnlineImageView view;

    OnlineImageRetryClickListener(OnlineImageView view) {
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // 0 is VISIBLE and 8 is GONE, so the image comes back and the retry prompt hides before
        // the URL is fetched again.
        this.view.imageView.setVisibility(0);
        this.view.retryView.setVisibility(8);
        this.view.new DownloadImageTask().execute(new String[]{this.view.imageUrl});
    }
}
