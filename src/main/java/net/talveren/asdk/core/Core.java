package net.talveren.asdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import net.talveren.asdk.core.util.ActivityMonitor;
import net.talveren.asdk.core.util.AppConfig;

/**
 * The SDK's singleton: holds the application context and starts the settings, the activity
 * monitor and the ServiceLocator.
 */
public final class Core {
  private static Core instance;
  private final Context context;

  private Core(Context context) {
    this.context = context;
  }

  public static synchronized void initialize(Context context) {
    instance = new Core(context);
    AppConfig.init(context);
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(new ActivityMonitor());
    }
    ServiceLocator.init(context);
  }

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

  public static String getAppId() {
    return AppConfig.getApplicationId();
  }

  public static String getAppVersion() {
    Context context = instance.getContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.printStackTrace("Core", e);
      return null;
    }
  }

  public static boolean isGreeApp() {
    String appId = getAppId();
    return appId != null && appId.equals(instance.getGreeAppId());
  }
}
