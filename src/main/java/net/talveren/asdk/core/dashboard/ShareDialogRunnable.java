/*
 * Runs a page's share command: it opens the share dialog on the web view's context with the
 * command's params. When showShareDialog returns null, the page's "callback" gets {"result":
 * "error"} instead.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.GreeWebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareDialogRunnable implements Runnable
{
	final CommandInterfaceView.ViewHolder viewHolder;
	final CommandInterface commandInterface;
	final JSONObject params;
	
	ShareDialogRunnable(CommandInterfaceView.ViewHolder holder,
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
		if (GreeWebViewUtil.showShareDialog(
				commandInterface.getWebView().getContext(),
				params,
				new ShareDialogListener(this)) == null)
		{
			try
			{
				// getString throws when params lack "callback"; the exception is only logged.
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
