/*
 * Relays an API request's outcome to a page script callback: success sends the raw result to the
 * callback named by params "success", and failure sends a formatted error to the one named
 * "failure".
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class CommandResultCallback implements ApiRequest.ResultListener
{
	final CommandInterfaceView.ViewHolder viewHolder;
	final CommandInterface commandInterface;
	final JSONObject params;
	
	CommandResultCallback(CommandInterfaceView.ViewHolder holder,
			CommandInterface cmdiface,
			JSONObject data)
	{
		viewHolder = holder;
		commandInterface = cmdiface;
		params = data;
	}	
	
	@Override
	public final void onFailure(int errorCode, String errorMsg)
	{
		try
		{
			// Splits at the first colon only, so errorCode 400 with "E12:bad: input" sends
			// 400,"E12",bad: input, with only the head JSON-quoted.
			String[] split = errorMsg.split(":", 2);
			String send = errorCode + "," + JSONObject.quote(split[0]) + "," + split[1];
			commandInterface.executeCallback(params.getString("failure"), send);
		}
		catch (JSONException e)
		{
			Logger.error("CommandInterfaceView", e);
		}
	}
	
	@Override
	public final void onSuccess(String result)
	{
		try
		{
			commandInterface.executeCallback(params.getString("success"), result);
		}
		catch (JSONException e)
		{
			Logger.error("CommandInterfaceView", e);
		}
	}
}
