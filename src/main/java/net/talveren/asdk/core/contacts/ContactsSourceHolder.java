/*
 * Hands out one shared ContactsSource, fixed to the device-backed implementation.
 */
package net.talveren.asdk.core.contacts;

public final class ContactsSourceHolder {
	private static ContactsSource instance = new DeviceContactsSource();

	public static ContactsSource getInstance() {
		return instance;
	}
}
