/*
 * Reports request dialog events to the page callback named in params: action 1 gives "open", 2
 * gives "close" with its data as "param", and anything else gives "error" with no data.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.RequestDialogHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestDialogCallback implements RequestDialogHandler.OnRequestDialogListener
{
	final RequestDialogRunnable parent;

	RequestDialogCallback(RequestDialogRunnable data)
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
			// A missing callback name here throws and is only logged.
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
