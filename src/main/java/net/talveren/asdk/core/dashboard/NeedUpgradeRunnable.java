/*
 * Starts an account upgrade for the page: run reads the target grade and service code from params
 * and calls the auth API's upgrade with the web view's context, and the NeedUpgradeCallback chain
 * later calls reportResult to send "success" or "fail".
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class NeedUpgradeRunnable implements Runnable
{
	final CommandInterfaceView.ViewHolder viewHolder;
	final JSONObject params;
	final CommandInterface commandInterface;
	
	NeedUpgradeRunnable(CommandInterfaceView.ViewHolder holder,
			JSONObject data,
			CommandInterface cmdiface)
	{
		viewHolder = holder;
		params = data;
		commandInterface = cmdiface;
	}

	/**
	 * Returns whether the callback was invoked; false means a JSON error, such as no "callback"
	 * key in data, which SessionRefreshCallback answers with a refresh.
	 */
	final boolean reportResult(JSONObject data, boolean success)
	{
		try {
			commandInterface.executeCallback(
					data.getString("callback"),
					new JSONObject().put(
							"result",
							success ? "success" : "fail"));
			return true;
		} catch (JSONException e) {
			Logger.error("CommandInterfaceView", e);
			return false;
		}
	}
	
	@Override
	public final void run()
	{
		Logger.debug("onNeedUpgrade", "upgrade process start.");
		
		// Grade defaults to 0 when absent or unparsable; "3" gives 3, while "x" logs and keeps 0.
		int targetGrade = 0;
		if (params.has("target_grade")) {
			try {
				targetGrade = Integer.parseInt(params.getString("target_grade"));
			} catch (NumberFormatException e) {
				Logger.error("CommandInterfaceView", e);
			} catch (JSONException e) {
				Logger.error("CommandInterfaceView", e);
			}
		}
		String serviceCode = null;
		try {
			serviceCode = params.getString("service_code");
		} catch (JSONException e) {
			Logger.error("CommandInterfaceView", e);
		}

		Context context = commandInterface.getWebView().getContext();
		viewHolder.commandInterfaceView.authApi.upgrade(
				context,
				targetGrade,
				serviceCode,
				new NeedUpgradeCallback(this, context));
	}
}
