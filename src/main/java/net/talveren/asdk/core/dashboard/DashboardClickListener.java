/*
 * Click listener tied to a DashboardActivity, which it keeps from construction as its owner.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class DashboardClickListener implements View.OnClickListener
{
	final DashboardActivity activity;
	
	DashboardClickListener(DashboardActivity owner)
	{
		activity = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
	}
}
