/*
 * Gives typed lookup and insertion over a class-to-instance map that is shared with whoever passed
 * it in.
 */
package net.talveren.asdk.core.container;

import java.util.Map;

public final class InstanceRegistry {

	private Map<Class<?>, Object> instances;

	public InstanceRegistry(Map<Class<?>, Object> instances) {
		this.instances = instances;
	}

	@SuppressWarnings("unchecked")
	public final <T> T getInstance(Class<T> cls) {
		// Returns null for an unbound class; the cast is not checked, so a wrong-typed entry fails
		// only where the caller uses it.
		return (T) this.instances.get(cls);
	}

	public final void putInstance(Class<?> cls, Object instance) {
		instances.put(cls, instance);
	}

}
