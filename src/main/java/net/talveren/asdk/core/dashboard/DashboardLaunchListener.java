/*
 * Waits for authorization and then opens the dashboard: on success it launches DashboardActivity
 * with the stored URL and clear-task flag, while errors and cancellation end the flow silently.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.os.Bundle;

import net.talveren.asdk.api.auth.AuthApi;

final class DashboardLaunchListener implements AuthApi.AuthorizeListener
{
	final Activity activity;
	final String url;
	final boolean clearTask;
	final Bundle extras;
	
	DashboardLaunchListener(Activity context, String endpoint, boolean clear)
	{
		activity = context;
		url = endpoint;
		clearTask = clear;
		// No extras are supplied by this constructor.
		extras = null;
	}
	
	@Override
	public final void onAuthorized()
	{
		DashboardActivity.launch(
				activity,
				url,
				clearTask,
				extras);
	}

	@Override
	public final void onError()
	{
		// do nothing.
	}
	
	@Override
	public final void onCancel()
	{
		// do nothing.
	}
}
