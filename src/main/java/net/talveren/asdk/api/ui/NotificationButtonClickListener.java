/*
 * Click handler for NotificationButton. It does nothing in edit mode and shows the error toast
 * when offline; otherwise it opens the notification timeline and logs a pg event.
 */
package net.talveren.asdk.api.ui;

import android.app.Activity;
import android.view.View;

import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.notifications.adapter.NotificationLauncher;

final class NotificationButtonClickListener implements View.OnClickListener {
  final NotificationButton button;

  NotificationButtonClickListener(NotificationButton notificationButton) {
    button = notificationButton;
  }

  @Override
  public final void onClick(View view) {
    // プレビュー関係の時に無効にする
    if (button.isInEditMode()) {
      return;
    }
    // オフライン時にトーストモーダルを表示
    if (ErrorToast.isOffline()) {
      new ErrorToast(button.getContext());
      ErrorToast.show();
      return;
    }

    // Adapter経由でUI起動
    NotificationLauncher.openTimeline((Activity) button.getContext());

    // ロギング
    LoggerFacade.log("pg", "game", "", null);
  }
}
