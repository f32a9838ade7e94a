/*
 * Finishes the upgrade flow once the session request answers: a failure reports "fail" to the
 * page, and a success reports "success" and refreshes the command interface if that report fails.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class SessionRefreshCallback implements ResponseListener
{
	final NeedUpgradeCallback parent;
	
	SessionRefreshCallback(NeedUpgradeCallback data)
	{
		parent = data;
	}

	@Override
	public final void onFailure(int statusCode, HeaderIterator headers, String content)
	{
		Logger.warn("onNeedUpgrade", "refreshSessionId failed.");
		// parent.parent is the NeedUpgradeRunnable that owns the params and the callback name.
		parent.parent.reportResult(parent.parent.params, false);
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headers, Object content)
	{
		Logger.debug("onNeedUpgrade", "refreshSessionId success.");
		// Reload the page when the result could not be delivered to the callback.
		if (!parent.parent.reportResult(parent.parent.params, true))
		{
			parent.parent.commandInterface.refresh();
		}
	}
}
