package net.talveren.asdk.core.notifications;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the callbacks told whenever the notification counts change.
 */
public final class NotificationCenter {
	/**
	 * Told on the main thread after the counts were updated.
	 */
	public interface Callback {
		void onChanged();
	}

	/**
	 * A copy-on-write list lets a callback remove itself while notifyChanged is iterating. Each
	 * loop walks a snapshot, so a change takes effect on the next notify.
	 */
	private static final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();

	/**
	 * Adding the same callback twice means it is told twice. Each removeCallback drops only one of
	 * the entries.
	 */
	public static void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public static void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	static void notifyChanged() {
		for (Callback callback : callbacks) {
			callback.onChanged();
		}
	}
}
