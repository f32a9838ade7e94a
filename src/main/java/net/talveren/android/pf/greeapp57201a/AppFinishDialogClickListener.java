/*
 * Click listener held by an ErrorDialogTask; pressing any button ignores which and calls
 * app_finish on Main, reached through the task's handler.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class AppFinishDialogClickListener implements DialogInterface.OnClickListener
{
  final Main.TaskHandler.ErrorDialogTask owner;

  AppFinishDialogClickListener(Main.TaskHandler.ErrorDialogTask task)
  {
    owner = task;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    owner.taskHandler.main.app_finish();
  }
}
