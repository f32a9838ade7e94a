package net.talveren.android.pf.greeapp57201a;

import android.content.DialogInterface;

final class AppFinishClickListener implements DialogInterface.OnClickListener
{
  final Main.TaskHandler.ConfirmDialogTask owner;

  AppFinishClickListener(Main.TaskHandler.ConfirmDialogTask param)
  {
    owner = param;
  }

  /**
   * Any button closes the application.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.taskHandler.main.app_finish();
  }
}
