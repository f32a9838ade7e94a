/*
 * Click listener held by a ConfirmDialogTask; any button press, whatever its which value, reaches
 * Main through the task handler and calls app_finish.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class AppFinishClickListener implements DialogInterface.OnClickListener
{
  final Main.TaskHandler.ConfirmDialogTask owner;

  AppFinishClickListener(Main.TaskHandler.ConfirmDialogTask task)
  {
    owner = task;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    owner.taskHandler.main.app_finish();
  }
}
