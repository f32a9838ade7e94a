/*
 * Click listener held by a ConfirmDialogTask; any button press, regardless of which, calls
 * onResume on Main's mView through the task handler.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class ResumeClickListener implements DialogInterface.OnClickListener
{
  final Main.TaskHandler.ConfirmDialogTask owner;

  ResumeClickListener(Main.TaskHandler.ConfirmDialogTask task)
  {
    this.owner = task;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.taskHandler.main.mView.onResume();
  }
}
