/*
 * Cancel listener held by an ErrorDialogTask; cancelling the dialog reaches Main through the
 * task's handler and calls app_finish.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class AppFinishCancelListener
    implements DialogInterface.OnCancelListener
{
  final Main.TaskHandler.ErrorDialogTask owner;

  AppFinishCancelListener(Main.TaskHandler.ErrorDialogTask task)
  {
    this.owner = task;
  }

  public final void onCancel(DialogInterface dialog)
  {
    owner.taskHandler.main.app_finish();
  }
}
