package net.talveren.asdk.core.container;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.util.Preconditions;

/**
 * Simple constructor-injection container. Interface-to-class bindings and ready instances are kept
 * apart, and instances are created lazily and cached per bound type.
 */
public final class Binder {
	// Key: Class of interface type, Value: Class of implementation which
	// annotated with @Inject
	private Map<Class<?>, Class<?>> implementations;

	// Key: Class of interface type, Value: Instance Object of implementation
	// class.
	private Map<Class<?>, Object> instances;

	// List of classes whose instance is being creating.
	private List<Class<?>> creating;

	private Binder() {
		this.implementations = new HashMap<Class<?>, Class<?>>();
		this.instances = new HashMap<Class<?>, Object>();
		this.creating = new ArrayList<Class<?>>();
	}

	public static Binder create() {
		return new Binder();
	}

	private Object resolveInstance(Class<?> cls) {

		Logger.debug("Binder", "started creating instance of " + cls);

		// find inject constructor
		Constructor<?> c = findInjectConstructor(cls);
		// A class without an @Inject constructor is built from its no-arg constructor. It skips
		// cycle tracking, since it has no dependencies.
		if (!c.isAnnotationPresent(Inject.class)) {

			return invokeConstructor(c);

		} else if (this.creating.contains(cls)) {
			StringBuilder cycleDepsBuilder = new StringBuilder();
			for (Class<?> circleDep : creating) {
				cycleDepsBuilder.append(circleDep.getCanonicalName());
				cycleDepsBuilder.append(" ");
			}

			String deps = cycleDepsBuilder.toString();

			throw new RuntimeException("Could not create instance of "
					+ cls.getCanonicalName()
					+ ", cause there're circle dependencies: " + deps);

		}

		this.creating.add(cls);

		try {

			Class<?>[] parameterTypes = c.getParameterTypes();

			Object[] params = new Object[parameterTypes.length];

			for (int i = 0; i < parameterTypes.length; i++) {

				Class<?> clz = parameterTypes[i];
				// Bound or previously resolved instances are reused, so each parameter type yields
				// a single shared object.
				Object param = this.instances.get(clz);
				if (param == null) {

					Class<?> impl = this.implementations.get(clz);
					if (impl == null) {
						// Could not find binding for clz class
						throw new RuntimeException(
								"Could not find implementation class for "
										+ clz.getCanonicalName());
					}

					// Resolve dependent instance
					param = resolveInstance(impl);
					// Cached under the requested interface type, not the implementation class.
					this.instances.put(clz, param);

				}

				// param has been found or created
				params[i] = param;
			}

			Object instance = invokeConstructor(c, params);

			return instance;

		} finally {
			// Remove cls when creating of cls class instance has been completed
			// if not, cls will be the tail of creating list when another class
			// depends on cls, and this will be detected as a circle.
			this.creating.remove(cls);
		}

	}

	private static Constructor<?> findInjectConstructor(Class<?> cls) {
		Constructor<?> constructor = null;
		// Only constructors declared on this class are considered; inherited ones never are.
		for (Constructor<?> c : cls.getDeclaredConstructors()) {
			if (c.isAnnotationPresent(Inject.class)) {
				if (constructor != null) {
					throw new RuntimeException(
							"More than one constructor annotated with @Inject in "
									+ cls.getCanonicalName()
									+ ". Classes must have either one (and only one) constructor annotated with @Inject or a zero-argument constructor that is not private.");
				} else {
					constructor = c;
				}
			}
		}

		// If it could not find any constructor annotated with @Inject, find
		// default constructor with no args
		if (constructor == null) {
			try {
				constructor = cls.getDeclaredConstructor();
				// A private no-arg constructor is accepted only when the class itself is private.
				if (Modifier.isPrivate(constructor.getModifiers())
						&& !Modifier.isPrivate(cls.getModifiers())) {
					throw new RuntimeException(
							"Could not find a suitable constructor in "
									+ cls.getCanonicalName()
									+ ". Classes must have either one (and only one) constructor annotated with @Inject or a zero-argument constructor that is not private.");
				}

			} catch (NoSuchMethodException e) {
				throw new RuntimeException(
						"Could not find a suitable constructor in "
								+ cls.getCanonicalName()
								+ ". Classes must have either one (and only one) constructor annotated with @Inject or a zero-argument constructor that is not private.");
			}
		}

		return constructor;
	}

	private static Object invokeConstructor(Constructor<?> c, Object... args) {
		// Accessibility is restored in finally, so the constructor's flag ends up as it was before
		// the call.
		boolean protection = c.isAccessible();
		try {
			if (!protection) {
				c.setAccessible(true);
			}
			Object instance = c.newInstance(args);
			return instance;
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Create new instance of "
					+ c.getDeclaringClass().getCanonicalName() + " error", e);
		} catch (InstantiationException e) {
			throw new RuntimeException("Create new instance of "
					+ c.getDeclaringClass().getCanonicalName() + " error", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Create new instance of "
					+ c.getDeclaringClass().getCanonicalName() + " error", e);
		} finally {
			if (!protection) {
				c.setAccessible(false);
			}
		}

	}

	public final void bindSelf(Class<?> cls) {
		Preconditions.checkNotNull(cls, "cls is required");

		if (cls.isInterface()) {
			throw new IllegalArgumentException(
					"Could not directly bind to interface");
		}
		// The class is its own implementation, so it can be requested by its concrete type.
		this.implementations.put(cls, cls);
	}

	/**
	 * Bind a interface to an implementation class which annotated with @Inject.
	 */
	public final <T> void bindImplementation(Class<T> clz,
			Class<? extends T> impl) {
		Preconditions.checkNotNull(clz, "clz is required");
		Preconditions.checkNotNull(impl, "impl is required");
		// Checked at runtime because generics alone do not stop raw-typed callers.
		if (!clz.isAssignableFrom(impl)) {
			throw new IllegalArgumentException(clz.getCanonicalName()
					+ " cannot assign from " + impl.getCanonicalName());
		}
		this.implementations.put(clz, impl);
	}

	/**
	 * Bind a instance to the container directly.
	 */
	public final <T> void bindInstance(Class<T> clz, T instance) {
		Preconditions.checkNotNull(clz, "clz is required");
		Preconditions.checkNotNull(instance, "instance is required");
		if (!clz.isAssignableFrom(instance.getClass())) {
			throw new IllegalArgumentException(instance + "is not a instance of "
					+ clz.getCanonicalName());
		}
		// A directly bound instance takes precedence over any implementation binding for the same
		// type.
		this.instances.put(clz, instance);
	}

	/**
	 * Eagerly builds every bound type that has no instance yet. Dependencies resolved along the
	 * way are cached and are then skipped by the containsKey check.
	 */
	public final void instantiateAll() {
		for (Map.Entry<Class<?>, Class<?>> entry : this.implementations
				.entrySet()) {
			Class<?> key = entry.getKey();
			Class<?> value = entry.getValue();
			if (!instances.containsKey(key)) {
				instances.put(key, resolveInstance(value));
			}
		}
	}

	public final Map<Class<?>, Object> getInstances() {
		// Returns the live map, so later changes are visible to the caller and the caller's
		// changes are visible here.
		return this.instances;
	}

}
