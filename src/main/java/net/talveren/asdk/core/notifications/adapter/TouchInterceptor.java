/*
 * Touch listener installed on the notification popup; it consumes touches that land outside the
 * popup and leaves every other touch to the popup's normal handling.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.view.MotionEvent;
import android.view.View;

final class TouchInterceptor implements View.OnTouchListener
{
    final ClickableNotification owner;

    TouchInterceptor(ClickableNotification owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Consume touches outside the popup (ACTION_OUTSIDE).
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            return true;
        }
        return false;
    }
}
