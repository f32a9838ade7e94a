package net.talveren.asdk.api.ui;

import android.content.Context;

import net.talveren.asdk.core.ui.AbsServiceDialog;
import net.talveren.asdk.core.util.ContextProvider;

/**
 * The invite dialog: the platform's page where the user picks friends to invite. Its Handler gets
 * 1 when it opens and 2 when it closes, with {"data":{"recipient_user_ids":[...]}} when friends
 * were invited.
 */
public class e extends AbsServiceDialog {
  public e(Context context) {
    super(context);
  }

  @Override
  protected String getServiceCode() {
    return null;
  }

  @Override
  protected String getEndPoint() {
    return ContextProvider.getBaseUrl() + "dialog/invite";
  }

  @Override
  protected int getOpenedEvent() {
    return 1;
  }

  @Override
  protected int getClosedEvent() {
    return 2;
  }
}
