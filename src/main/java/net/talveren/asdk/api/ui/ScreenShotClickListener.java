/*
 * On click, captures a screenshot and shows it in the button's ScreenShotDialog, or shows the
 * error toast when offline. The image comes from the button's BitmapProvider when that returns
 * non-null; otherwise the button's root view is captured.
 */
package net.talveren.asdk.api.ui;

import android.graphics.Bitmap;
import android.view.View;

import java.util.TreeMap;

import net.talveren.asdk.api.ScreenshotUtil;
import net.talveren.asdk.core.logging.LoggerFacade;

final class ScreenShotClickListener implements View.OnClickListener {
  final ScreenShotButton button;

  ScreenShotClickListener(ScreenShotButton screenShotButton) {
    button = screenShotButton;
  }

  @Override
  public final void onClick(View view) {
    // オフライン時にトーストモーダルを表示
    if (ErrorToast.isOffline()) {
      new ErrorToast(button.getContext());
      ErrorToast.show();
      return;
    }
    // Parameters passed to the dialog; only the image key is set here.
    TreeMap<String, Object> dialogParams = new TreeMap<String, Object>();
    // The dialog is created on the first click and reused by the button after that.
    if (button.dialog == null) {
      button.dialog = new ScreenShotDialog(button.getContext());
    }
    Bitmap captureBitmap = null;
    if (button.bitmapProvider != null) {
      // Delegate your bitmap creation to user implementation.
      captureBitmap = button.bitmapProvider.provideBitmap();
    }
    if (captureBitmap == null) {
      // No bitmap was provided, so create bitmap from root view
      dialogParams.put("image", ScreenshotUtil.captureView(button.getRootView()));
    } else {
      dialogParams.put("image", captureBitmap);
    }
    button.dialog.setParams(dialogParams);
    button.dialog.show();
    // ロギング
    LoggerFacade.log("pg", button.dialog.getLogName(), "", null);
  }
}
