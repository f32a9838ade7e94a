package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class ResumeClickListener implements DialogInterface.OnClickListener
{
  final Main.TaskHandler.ConfirmDialogTask owner;

  ResumeClickListener(Main.TaskHandler.ConfirmDialogTask param)
  {
    this.owner = param;
  }

  /**
   * Resumes the view when the confirmation is dismissed with a button.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.taskHandler.main.mView.onResume();
  }
}
