package net.talveren.asdk.core.notifications.adapter;

import android.view.View;

/**
 * Closes the popup when the area outside it is tapped.
 */
final class CloseClickListener implements View.OnClickListener {

    final NotificationPopupFragment fragment;

    CloseClickListener(NotificationPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.closeNotificationPopup();
    }

}
