/*
 * Task that, when run, reloads the command interface view reached through the view holder.
 */
package net.talveren.asdk.core.dashboard;

final class ReloadRunnable implements Runnable
{
	final CommandInterfaceView.ViewHolder viewHolder;
	
	ReloadRunnable(CommandInterfaceView.ViewHolder holder)
	{
		viewHolder = holder;
	}
	
	@Override
	public final void run()
	{
		viewHolder.commandInterfaceView.reload();
	}
}
