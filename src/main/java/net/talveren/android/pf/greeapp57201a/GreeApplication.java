package net.talveren.android.pf.greeapp57201a;

import android.app.Application;

import com.parse.Parse;

public class GreeApplication extends Application {
    @Override
    public void onCreate() {
        // Runs once per process before any activity, so both SDKs are ready when the first screen
        // starts.
        super.onCreate();

        // Note: Initialize gree api
        net.talveren.asdk.api.PlatformSdk.start(getApplicationContext());
        // Parse, which delivers the push notifications (PushNotification): its application id and
        // client key from the manifest; the system property parse.server points it at another server
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(System.getProperty("parse.server", "https://api.parse.com/1/")).build());
    }
}
