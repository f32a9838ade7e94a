/*
 * Shows the request dialog in the web view's context with the request params, the dialog kept in
 * the view holder and a RequestDialogCallback that reports its later events.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.GreeWebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestDialogRunnable implements Runnable
{
	final CommandInterfaceView.ViewHolder viewHolder;
	final CommandInterface commandInterface;
	final JSONObject params;
	
	RequestDialogRunnable(CommandInterfaceView.ViewHolder holder,
			CommandInterface cmdiface,
			JSONObject data)
	{
		viewHolder = holder;
		commandInterface = cmdiface;
		params = data;
	}

	@Override
	public final void run()
	{
		// A null return means no dialog appeared, so the page callback receives result "error"
		// straight away.
		if (GreeWebViewUtil.showRequestDialog(
				commandInterface.getWebView().getContext(),
				params,
				viewHolder.requestDialog,
				new RequestDialogCallback(this)) == null)
		{
			try
			{
				commandInterface.executeCallback(
						params.getString("callback"),
						new JSONObject().put("result", "error"));
			}
			catch (JSONException e)
			{
				Logger.error("CommandInterfaceView", e);
			}
		}
	}
}
