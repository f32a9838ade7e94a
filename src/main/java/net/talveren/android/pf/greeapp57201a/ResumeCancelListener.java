/*
 * Cancel listener held by a ConfirmDialogTask; cancelling the dialog calls onResume on Main's
 * mView, reached through the task's handler.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class ResumeCancelListener
  implements DialogInterface.OnCancelListener
{
  final Main.TaskHandler.ConfirmDialogTask owner;

  ResumeCancelListener(Main.TaskHandler.ConfirmDialogTask task)
  {
    this.owner = task;
  }

  public final void onCancel(DialogInterface dialog) {
    this.owner.taskHandler.main.mView.onResume();
  }
}
