/*
 * Turns invite dialog events into a result for the page script: action 1 reports "open", 2 reports
 * "close" with its data as "param", and any other code reports "error" with no data.
 */
package net.talveren.asdk.core.dashboard;

import android.text.TextUtils;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.InviteDialogHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class InviteDialogCallback implements InviteDialogHandler.OnInviteDialogListener
{
	final InviteDialogRunnable parent;

	InviteDialogCallback(InviteDialogRunnable data)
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
			// optString does not throw on a missing key, so the emptiness check decides whether
			// any callback runs at all.
			String callback = parent.params.optString("callback");
			if (!TextUtils.isEmpty(callback))
			{
				parent.commandInterface.executeCallback(
						callback,
						new JSONObject().put("result", result).put("param", data));
			}
		}
		catch (JSONException e)
		{
			Logger.error("CommandInterfaceView", e);
		}
	}
}
