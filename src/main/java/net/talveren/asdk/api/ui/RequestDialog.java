package net.talveren.asdk.api.ui;

import android.content.Context;

import net.talveren.asdk.core.util.ContextProvider;

/**
 * The request dialog: the platform's page where the user sends a request to friends, in the
 * popup of the share dialog. Its Handler gets 1 when it opens and 2 when it closes.
 */
public class RequestDialog extends ShareDialog {
  public RequestDialog(Context context) {
    super(context);
  }

  @Override
  protected String getEndPoint() {
    // Same popup and events as the share dialog, on another page.
    return ContextProvider.getBaseUrl() + "dialog/request";
  }
}
