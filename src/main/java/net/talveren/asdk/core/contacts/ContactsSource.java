/*
 * Contract for reading contacts as a JSON string from an Android context.
 */
package net.talveren.asdk.core.contacts;

import android.content.Context;

public interface ContactsSource {
	public String readJson(final Context context);
}
