package net.talveren.asdk.core;

import android.content.Context;

import net.talveren.asdk.core.container.Binder;
import net.talveren.asdk.core.container.BinderModule;
import net.talveren.asdk.core.container.InstanceRegistry;
import net.talveren.asdk.core.notifications.NotificationServiceModule;
import net.talveren.asdk.core.track.TrackerModule;
import net.talveren.asdk.core.util.Preconditions;

/**
 * Container to register and retrieve ASDK services.
 */
public final class ServiceLocator {
  /**
   * Volatile so threads calling get or register see the registry published by init.
   */
  private static volatile InstanceRegistry registry;

  /**
   * Gets an instance of the given type.
   *
   * @param type  Class of the service required.
   * @return  Service of the required type.
   */
  public static <T> T get(Class<T> type) {
    return registry.getInstance(type);
  }

  /**
   * Initializes the ServiceLocator registry.
   *
   * @param context        Context of the application, used during instantiation of services.
   */
  public static synchronized void init(Context context) {
    Preconditions.checkNotNull(context, "Context is null");

    // List of modules to configure.
    BinderModule[] modules = new BinderModule[]{
        new CoreModule(context),
        new TrackerModule(),
        new NotificationServiceModule()
    };

    // Create a Binder, configure all modules and start instantiation.
    Binder binder = Binder.create();
    // Every module must be bound before instantiateAll, so all bindings are known before any
    // instance is created.
    for (BinderModule module : modules) {
      module.setBinder(binder);
    }
    binder.instantiateAll();

    // Create instance registry using the instantiated services.
    registry = new InstanceRegistry(binder.getInstances());
  }

  /**
   * Adds the given instance with the given type to the registry.
   *
   * @param type     Type to which the instance belongs.
   * @param instance Instance of the given type.
   */
  public static void register(Class<?> type, Object instance) {
    registry.putInstance(type, instance);
  }
}
