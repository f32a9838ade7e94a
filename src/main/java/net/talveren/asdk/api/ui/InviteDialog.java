package net.talveren.asdk.api.ui;

import android.content.Context;

import net.talveren.asdk.core.util.ContextProvider;

/**
 * The invite dialog: the platform's page where the user picks friends to invite, in the popup of
 * the share dialog. Its Handler gets 1 when it opens and 2 when it closes, with
 * {"data":{"recipient_user_ids":[...]}} when friends were invited.
 */
public class InviteDialog extends ShareDialog {
  public InviteDialog(Context context) {
    super(context);
  }

  @Override
  protected String getEndPoint() {
    // Only the page differs. The opened and closed events stay 1 and 2, as ShareDialog defines
    // them.
    return ContextProvider.getBaseUrl() + "dialog/invite";
  }
}
