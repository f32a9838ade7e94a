package net.talveren.asdk.api.ui;

import android.content.Context;

/**
 * The share dialog as the screenshot button opens it, with the captured image.
 */
public class ScreenShotDialog extends ShareDialog {
  public ScreenShotDialog(Context context) {
    super(context);
  }

  /**
   * The page name the button logs the opening under.
   */
  public String getLogName() {
    // A fixed name. The endpoint stays the share page.
    return "screenshot";
  }
}
