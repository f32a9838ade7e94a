/*
 * Reports web view dialog events to the page callback named in params, attaching the return data
 * of the dialog kept in the view holder.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.WebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class WebViewDialogCallback implements WebViewDialog.OnWebViewDialogListener
{
	final WebViewDialogRunnable parent;
	
	WebViewDialogCallback(WebViewDialogRunnable data)
	{
		parent = data;
	}
	
	@Override
	public final void onAction(int type)
	{
		// Code 2 maps to "open" and 3 to "close"; any other code, such as 1, stays "error".
		String result = "error";
		if (type == 2)
		{
			result = "open";
		}
		else if (type == 3)
		{
			result = "close";
		}
		
		try
		{
			JSONObject send = new JSONObject();
			send.put("result", result);
			Object data = null;
			if (parent.viewHolder.webViewDialog != null)
			{
				data = parent.viewHolder.webViewDialog.getReturnData();
			}
			// An empty object is sent when the dialog or its data is absent, so "data" is always
			// present.
			send.put("data", data != null ? data : new JSONObject());
			parent.commandInterface.executeCallback(
					parent.params.getString("callback"), send);
		}
		catch (JSONException e)
		{
			Logger.error("CommandInterfaceView", e);
		}
	}
}
