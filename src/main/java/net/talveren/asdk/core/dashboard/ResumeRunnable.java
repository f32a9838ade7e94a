/*
 * Task that, when run, resumes the command interface view reached through the helper.
 */
package net.talveren.asdk.core.dashboard;

final class ResumeRunnable implements Runnable
{
	final CommandInterfaceView.Helper parent;

	ResumeRunnable(CommandInterfaceView.Helper data)
	{
		parent = data;
	}

	@Override
	public final void run()
	{
		parent.commandInterfaceView.resume();
	}
}
