/*
 * Handles the end of an account upgrade started by NeedUpgradeRunnable: cancel and error report
 * "fail" to the page callback, while a completed upgrade first touches the session and leaves the
 * final report to SessionRefreshCallback.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.TouchSessionRequester;

final class NeedUpgradeCallback implements AuthApi.UpgradeListener
{
	final NeedUpgradeRunnable parent;
	final Context context;
	
	NeedUpgradeCallback(NeedUpgradeRunnable data, Context ctx)
	{
		parent = data;
		context = ctx;
	}
	
	@Override
	public final void onCancel()
	{
		Logger.debug("onNeedUpgrade", "onCancel called.");
		parent.reportResult(parent.params, false);
	}
	
	@Override
	public final void onError()
	{
		Logger.info("onNeedUpgrade", "onError called.");
		parent.reportResult(parent.params, false);
	}
	
	@Override
	public final void onUpgrade()
	{
		Logger.debug("onNeedUpgrade", "onUpgrade() called.");
		// The result is only reported once this session request answers.
		TouchSessionRequester requester = new TouchSessionRequester();
		requester.touch(new SessionRefreshCallback(this));
	}
}
