/*
 * Click handler for DashboardButton. When offline it shows the shared error toast and stops;
 * otherwise it opens the dashboard through DashboardLauncher with argument 0.
 */
package net.talveren.asdk.api.ui;

import android.view.View;

final class DashboardButtonClickListener implements View.OnClickListener {
  final DashboardButton button;

  DashboardButtonClickListener(DashboardButton dashboardButton) {
    button = dashboardButton;
  }

  @Override
  public final void onClick(View view) {
    // オフライン時にトーストモーダルを表示
    if (ErrorToast.isOffline()) {
      new ErrorToast(button.getContext());
      ErrorToast.show();
      return;
    }

    DashboardLauncher.launch(button.getContext(), 0);
  }
}
