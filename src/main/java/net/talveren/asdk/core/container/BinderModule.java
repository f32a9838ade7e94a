package net.talveren.asdk.core.container;

/**
 * Subclasses declare their bindings in configure(), which runs only once a Binder has been handed
 * over through setBinder.
 */
public abstract class BinderModule {

	private Binder binder;

	protected abstract void configure();

	/**
	 * Bind a concrete class to itself. Interfaces are rejected.
	 */
	protected final void bindClass(Class<?> cls) {
		this.binder.bindSelf(cls);
	}

	/**
	 * Bind a interface to an implementation class which annotated with @Inject.
	 */
	protected final <T> void bindImplementation(Class<T> clz,
			Class<? extends T> impl) {
		this.binder.bindImplementation(clz, impl);
	}

	/**
	 * Bind a instance to the container directly.
	 */
	protected final <T> void bindInstance(Class<T> clz, T instance) {
		this.binder.bindInstance(clz, instance);
	}

	public synchronized final void setBinder(Binder binder) {
		this.binder = binder;
		// Must come after the field assignment, because every bind* helper dereferences
		// this.binder.
		configure();
	}

}
