/*
 * Task that, when run, refreshes the command interface view reached through the helper.
 */
package net.talveren.asdk.core.dashboard;

final class RefreshRunnable implements Runnable
{
	final CommandInterfaceView.Helper parent;
	
	RefreshRunnable(CommandInterfaceView.Helper data)
	{
		parent = data;
	}
	
	@Override
	public final void run()
	{
		parent.commandInterfaceView.refresh();
	}
}
