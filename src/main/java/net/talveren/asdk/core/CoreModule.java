/*
 * Fills the container behind ServiceLocator: most types are bound to one instance made here, so
 * BillingService and Commit share one Gson, while JsonParser and SsoAuthorizer are bound by class.
 */
package net.talveren.asdk.core;

import android.content.Context;

import com.google.gson.Gson;

import net.talveren.asdk.core.appid.AppIdHolder;
import net.talveren.asdk.core.auth.AuthManager;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.auth.NormalAuthDao;
import net.talveren.asdk.core.auth.SsoAuthorizer;
import net.talveren.asdk.core.auth.UserService;
import net.talveren.asdk.core.container.BinderModule;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.lib.json.core.parser.JsonParser;

/**
 * Binds the core services that other classes fetch through ServiceLocator.
 */
final class CoreModule extends BinderModule {
  private final Context context;

  CoreModule(Context context) {
    this.context = context;
  }

  @Override
  protected final void configure() {
    bindInstance(Context.class, context);
    bindInstance(Gson.class, new Gson());
    bindClass(JsonParser.class);
    bindInstance(PerformanceTracker.class, new PerformanceTracker());
    bindInstance(JsonStorage.class, new JsonStorage(context));
    // Building EventLogger registers its connectivity receiver on the context straight away.
    bindInstance(EventLogger.class, new EventLogger(context));
    AppIdHolder appIdHolder = new AppIdHolder();
    // The app id is read from AppConfig when configure runs; Core.initialize calls AppConfig.init
    // before ServiceLocator.init.
    appIdHolder.setAppId(AppConfig.getApplicationId());
    bindInstance(AppIdHolder.class, appIdHolder);
    TaskEventDispatcher eventDispatcher = new TaskEventDispatcher();
    bindInstance(TaskEventDispatcher.class, eventDispatcher);
    AuthManager authManager = new AuthManager(context, eventDispatcher);
    // One AuthManager, built with the shared dispatcher, answers both AuthService and UserService,
    // so the two share its state.
    bindInstance(AuthService.class, authManager);
    bindInstance(UserService.class, authManager);
    bindImplementation(SsoAuthorizer.class, NormalAuthDao.class);
  }
}
