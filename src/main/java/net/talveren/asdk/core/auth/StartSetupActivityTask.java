package net.talveren.asdk.core.auth;

import android.content.Context;
import android.content.Intent;

import net.talveren.asdk.core.Logger;

final class StartSetupActivityTask implements Runnable {

    final Intent intent;

    final String url;

    final SetupActivity.SetupListener callback;

    final Context context;

    StartSetupActivityTask(Intent intent, String url, SetupActivity.SetupListener callback, Context context) {
        this.intent = intent;
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        // Blocks while an earlier setup page waits for its authorization (released by
        // UserService.releaseWait), so this must not run on the UI thread. An interrupt is logged
        // and the launch goes ahead.
        if (SetupActivity.setupLatch != null) {
            try {
                SetupActivity.setupLatch.await();
            } catch (InterruptedException e) {
                Logger.printStackTrace("SetupActivity", e);
            }
        }

        this.intent.putExtra("setupUrl", this.url);
        // The static listener is set just before the activity starts, replacing any previous one.
        SetupActivity.listener = this.callback;
        this.context.startActivity(this.intent);
    }
}
