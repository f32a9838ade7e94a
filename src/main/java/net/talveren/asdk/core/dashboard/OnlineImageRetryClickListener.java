package net.talveren.asdk.core.dashboard;

import android.view.View;

final class OnlineImageRetryClickListener implements View.OnClickListener {
    final OnlineImageView view;

    OnlineImageRetryClickListener(OnlineImageView view) {
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The image comes back and the retry prompt hides before the URL is fetched again.
        this.view.imageView.setVisibility(View.VISIBLE);
        this.view.retryView.setVisibility(View.GONE);
        this.view.new DownloadImageTask().execute(new String[]{this.view.imageUrl});
    }
}
