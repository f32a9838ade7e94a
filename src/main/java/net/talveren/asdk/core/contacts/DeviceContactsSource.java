/*
 * Reads the device's contacts from the Android contacts provider and serializes them as a JSON
 * array string. Name rows decide which contacts exist. Phone numbers and emails are then merged
 * only into those entries, matched by contact id through one sorted map shared by the three
 * passes. Each pass closes its own cursor, and a failure in one pass is logged while the entries
 * built so far are kept.
 */
package net.talveren.asdk.core.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.talveren.asdk.core.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceContactsSource implements ContactsSource {

	private static final String tag = DeviceContactsSource.class.getSimpleName();

	/**
	 * Names fill the map first because the phone and email passes skip contact ids with no name
	 * entry. The TreeMap keeps the output sorted by ascending numeric contact id.
	 */
	private static String buildContactsJson(final Context context) {
		// create JSONObject base on Contacts_id
		Map<Integer, JSONObject> map = new TreeMap<Integer, JSONObject>();

		ContentResolver contentResolver = context.getContentResolver();

		// Only name rows of contacts in visible groups are selected; the two placeholders take "1"
		// and the StructuredName item type.
		String selection = ContactsContract.Data.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = {
			"1", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
		};
		String sortOrder = ContactsContract.Data.CONTACT_ID;

		Cursor properNamesCur = null;
		try {
			properNamesCur = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, sortOrder);
			// A null cursor makes moveToFirst throw, which the outer catch only logs; an empty
			// cursor yields no entries.
			if (properNamesCur.moveToFirst()) {
				do {
					String firstName = properNamesCur.getString(properNamesCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					// Missing names become empty strings, so both name keys are present in every
					// entry.
					if (TextUtils.isEmpty(firstName)) firstName = "";
					String lastName = properNamesCur.getString(properNamesCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					if (TextUtils.isEmpty(lastName)) lastName = "";
					String contactId = properNamesCur.getString(properNamesCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
					try {
						JSONObject jo = new JSONObject();
						jo.put("firstName", firstName);
						jo.put("lastName", lastName);
						// A contact with several name rows keeps only the last one read, since put
						// replaces the earlier object. A non-numeric id throws
						// NumberFormatException, which ends the whole pass.
						map.put(Integer.parseInt(contactId), jo);
					} catch (JSONException e) {
						Logger.printStackTrace(tag, e);
					}
				} while (properNamesCur.moveToNext());
			}
		} catch (Exception e) {
			Logger.printStackTrace(tag, e);
		} finally {
			if (properNamesCur != null && !properNamesCur.isClosed()) {
				properNamesCur.close();
			}
		}

		try {
			addPhoneNumbers(map, contentResolver);
			addEmails(map, contentResolver);
		} catch (JSONException e) {
			Logger.printStackTrace(tag, e);
		}

		// Example: one contact with given name A, mobile 555 and email a@x gives
		// [{"firstName":"A","lastName":"","mobilePhoneNumber":"555","emails":["a@x"]}]. With no
		// name rows the result is "[]".
		JSONArray contactArray = new JSONArray();
		Set<Integer> set = map.keySet();
		for (Integer key : set) {
			contactArray.put(map.get(key));
		}
		Logger.debug(tag, "size:" + set.size());
		return contactArray.toString();
	}

	private static void addPhoneNumbers(final Map<Integer, JSONObject> map, final ContentResolver contentResolver) throws JSONException {
		Cursor phoneCur = null;
		try {
			phoneCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			if (phoneCur.moveToFirst()) {
				do {
					String phoneID = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					JSONObject jo = map.get(Integer.parseInt(phoneID));
					if (jo != null) {
						// Each phone type maps to a single key, so a second number of the same
						// kind overwrites the first; all types other than home and mobile share
						// phoneNumber.
						switch (phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
							case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
								jo.put("homePhoneNumber", phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
								break;
							case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
								jo.put("mobilePhoneNumber", phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
								break;
							default:
								jo.put("phoneNumber", phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
								break;
						}
						map.put(Integer.parseInt(phoneID), jo);
					}
				} while (phoneCur.moveToNext());
			}
		} catch (Exception e) {
			Logger.printStackTrace(tag, e);
		} finally {
			if (phoneCur != null && !phoneCur.isClosed()) {
				phoneCur.close();
			}
		}
	}

	private static void addEmails(final Map<Integer, JSONObject> map, final ContentResolver contentResolver) throws JSONException {
		Cursor emailCur = null;
		try {
			emailCur = contentResolver.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID);

			while (emailCur.moveToNext()) {
				String emailID = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
				JSONObject jo = map.get(Integer.parseInt(emailID));
				if (jo != null) {
					// The array is created on a contact's first address and appended to
					// afterwards, so every address is kept in cursor order.
					JSONArray emailArray = jo.optJSONArray("emails");
					if (emailArray == null) {
						emailArray = new JSONArray();
						jo.put("emails", emailArray);
						map.put(Integer.parseInt(emailID), jo);
					}
					String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					emailArray.put(email);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(tag, e);
		} finally {
			if (emailCur != null && !emailCur.isClosed()) {
				emailCur.close();
			}
		}
	}

	/**
	 * Logs an error and returns null when context is null; otherwise returns the JSON array text.
	 */
	@Override
	public final String readJson(final Context context) {
		String ret = null;
		if (context == null) {
			Logger.error(tag, "context is null");
		} else {
			ret = buildContactsJson(context);
		}
		return ret;
	}
}
