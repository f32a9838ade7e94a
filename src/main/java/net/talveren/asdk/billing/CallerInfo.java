/*
 * Keeps the user and app ids passed to a billing screen in static fields for the rest of the
 * billing code. initialize must run first with the launching intent, and the getters, the
 * developer payload and the user check read what it stored.
 */
package net.talveren.asdk.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.talveren.asdk.api.PlatformSdk;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

public class CallerInfo {
	private static final String TAG = CallerInfo.class.getSimpleName();

	static final String KEY_USER_ID = "user_id";
	static final String KEY_APP_ID = "app_id";

	private static String sAppId;
	private static String sUserId;

	static String getAppId() {
		return sAppId;
	}

	static String getDeveloperPayload() {
		// For user 42 and app 7 this gives user_id=42,app_id=7; an unset id prints as null.
		return "user_id=" + sUserId + ",app_id=" + sAppId;
	}

	static String getUserId() {
		return sUserId;
	}

	public static boolean initialize(Intent i) {
		Bundle extras = i.getExtras();
		if (extras != null) {
			sUserId = extras.getString(KEY_USER_ID);
			sAppId = extras.getString(KEY_APP_ID);
			// Both fields are overwritten before this check, so a failed call still replaces
			// earlier values, possibly with null.
			if(sUserId != null && sAppId != null) {
				return true;
			}
		}
		Logger.error(TAG, "extras has not contained userId and appId.");
		return false;
	}
	
	static boolean isValidUserId() {
		String userId = PlatformSdk.getLocalUserId();
		// False when the platform reports no local user id or a different one.
		return userId != null && userId.equals(sUserId);
	}

	static void showIntentError(final Context context, DialogInterface.OnClickListener l) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dialogBuilder.setTitle(context.getString(ResourceIds.getStringId("gree_alert_error_title")));
		dialogBuilder.setMessage(context.getString(ResourceIds.getStringId("gree_alert_system_error_message")));

		dialogBuilder.setPositiveButton(context.getString(android.R.string.ok), l);
		// The dialog is not cancelable, so it closes only through the OK button, which runs l.
		dialogBuilder.setCancelable(false);
		dialogBuilder.create().show();

	}
}
