/*
 * Builds one centered, short error toast from the gree_async_error_dialog layout and shows it.
 * isOffline reports the inverse of EventLogger's online state.
 */
package net.talveren.asdk.api.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.talveren.asdk.core.EventLogger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;

public final class ErrorToast {
  /**
   * Shared by every instance; the constructor builds it only while it is still null.
   */
  private static Toast toast = null;

  public ErrorToast(Context context) {
    if (toast == null) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout layout = (LinearLayout)inflater.inflate(ResourceIds.getLayoutId("gree_async_error_dialog"), null);

      toast = new Toast(context);
      toast.setView(layout);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
    }
  }

  /**
   * Skips showing while the toast view is already on screen, so repeated clicks do not stack
   * copies.
   */
  public static void show() {
    View view = toast.getView();
    if (view == null || !view.isShown()) {
      toast.show();
    }
  }

  public static boolean isOffline() {
    return !ServiceLocator.get(EventLogger.class).isOnline();
  }
}
