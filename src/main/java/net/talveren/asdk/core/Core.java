package net.talveren.asdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.socialgraph.request.PeopleRequest;
import net.talveren.asdk.core.util.ActivityMonitor;
import net.talveren.asdk.core.util.AppConfig;

import org.apache.http.HeaderIterator;

/**
 * The SDK's singleton: holds the application context and the signed-in user, and starts the
 * settings, the activity monitor and the ServiceLocator.
 */
public final class Core {
  private static Core instance;
  private final Context context;
  /**
   * volatile, so a write from the People callback is visible to readers on any thread.
   */
  private volatile GreeUser localUser;

  private Core(Context context) {
    this.context = context;
  }

  /**
   * Each call replaces the instance. AppConfig is initialized before ServiceLocator.
   */
  public static synchronized void initialize(Context context) {
    instance = new Core(context);
    AppConfig.init(context);
    // The activity monitor is registered only when the context is the Application itself.
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(new ActivityMonitor());
    }
    ServiceLocator.init(context);
  }

  /**
   * Null until initialize has run.
   */
  public static Core getInstance() {
    return instance;
  }

  public Context getContext() {
    return context;
  }

  /**
   * The application id of the platform's own app, from the setting greeAppId.
   */
  public String getGreeAppId() {
    return AppConfig.get("greeAppId");
  }

  public String getGreeAppPackageName() {
    return AppConfig.get("greeAppPackageName");
  }

  /**
   * The signed-in user as last loaded by updateLocalUser, null before that and after logout.
   */
  public GreeUser getLocalUser() {
    return localUser;
  }

  public void clearLocalUser() {
    localUser = null;
  }

  /**
   * Loads the signed-in user from the People API and keeps it, then tells the listener.
   */
  public void updateLocalUser(final GreeUser.GreeUserListener listener) {
    new PeopleRequest().getPeople("/people/@me/@self", 1, 1, new GreeUser.GreeUserListener() {
      @Override
      public void onSuccess(int startIndex, int count, GreeUser[] users) {
        // A null or empty result keeps the user already held.
        if (users != null && users.length > 0) {
          localUser = users[0];
        }
        // The listener may be null, and hears the result either way.
        if (listener != null) {
          listener.onSuccess(startIndex, count, users);
        }
      }

      @Override
      public void onFailure(int statusCode, HeaderIterator headers, String response) {
        if (listener != null) {
          listener.onFailure(statusCode, headers, response);
        }
      }
    });
  }

  public static String getAppId() {
    return AppConfig.getApplicationId();
  }

  public static String getAppVersion() {
    // Requires initialize first, since instance is read without a check.
    Context context = instance.getContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.printStackTrace("Core", e);
      // Null when the package info cannot be found.
      return null;
    }
  }

  public static boolean isGreeApp() {
    // False when no application id is set. True only when it equals greeAppId.
    String appId = getAppId();
    return appId != null && appId.equals(instance.getGreeAppId());
  }
}
