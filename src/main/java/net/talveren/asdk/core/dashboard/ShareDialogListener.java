/*
 * Maps share dialog events to the page callback named in params: action 1 sends "open", 2 sends
 * "close" with its data as "param", and other codes send "error" without data.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.ShareDialogHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareDialogListener implements ShareDialogHandler.OnShareDialogListener
{
	final ShareDialogRunnable parent;
	
	ShareDialogListener(ShareDialogRunnable data)
	{
		parent = data;
	}

	@Override
	public final void onAction(int type, Object data)
	{
		String result;
		if (type == 1)
		{
			data = null;
			result = "open";
		}
		else if (type == 2)
		{
			if (data != null)
			{
				result = "close";
			}
			else
			{
				data = null;
				result = "close";
			}
		}
		else
		{
			data = null;
			result = "error";
		}

		try
		{
			// A missing "callback" key throws JSONException, which is logged and the event
			// dropped.
			parent.commandInterface.executeCallback(
					parent.params.getString("callback"),
					new JSONObject().put("result", result).put("param", data));
		}
		catch (JSONException e)
		{
			Logger.error("CommandInterfaceView", e);
		}
	}
}
