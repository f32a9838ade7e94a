package net.talveren.android.pf.greeapp57201a;

import android.app.Application;

public class GreeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Note: Initialize gree api
        net.talveren.asdk.api.g.a(getApplicationContext());
    }
}
