package net.talveren.asdk.api.ui;

import android.content.Context;

import java.util.TreeMap;

import net.talveren.asdk.core.ui.AbsServiceDialog;
import net.talveren.asdk.core.util.ContextProvider;

/**
 * The share dialog: the platform's share page, posted the message and image to share. Its
 * Handler gets 1 when it opens and 2 when it closes.
 */
public class ShareDialog extends AbsServiceDialog {
  public ShareDialog(Context context) {
    super(context);
  }

  @Override
  public void setParams(TreeMap<String, Object> params) {
    super.setParams(params);
  }

  @Override
  protected String getServiceCode() {
    // No service code. Subclasses keep null unless they override this.
    return null;
  }

  @Override
  protected String getEndPoint() {
    return ContextProvider.getBaseUrl() + "dialog/share";
  }

  @Override
  protected int getOpenedEvent() {
    // Payment relies on the closed event being 2 and reads its result only then.
    return 1;
  }

  @Override
  protected int getClosedEvent() {
    return 2;
  }
}
