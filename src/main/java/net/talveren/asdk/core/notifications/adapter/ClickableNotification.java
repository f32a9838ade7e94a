/*
 * Shows a message notification as a non-focusable popup over an activity and tears it down again.
 * show() swaps the activity window's callback for a DismissingWindowCallback, then builds the
 * popup view and anchors it to the decor view at the top or bottom. That callback puts the saved
 * callback back on the first key or motion event and may dismiss the popup. A
 * NotificationClickListener and a TouchInterceptor share this object's window, saved callback,
 * popup and activity fields, so show() must run before any of them fire.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.talveren.asdk.api.DeviceInfo;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.notifications.NotificationMessage;

public class ClickableNotification
{
    Window window;
    /**
     * Callback the window had before show(); every restore path in these classes puts this one
     * back.
     */
    Window.Callback originalCallback;
    /**
     * Created once per instance and reused by every show() call.
     */
    private Window.Callback interceptCallback;
    PopupWindow popupWindow;
    Activity activity;

    public ClickableNotification()
    {
        interceptCallback = new DismissingWindowCallback(this);
    }

    /**
     * Restores the callback and dismisses the popup; each step is skipped while show() has not yet
     * set its field, so calling this before show() does nothing.
     */
    public final void dismiss ()
    {
        if (window != null)
        {
            window.setCallback(originalCallback);
        }
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    public final void show(Context context, NotificationMessage messageDescription, Activity activity)
    {
        // Both early returns happen before the window is touched, so a rejected call leaves the
        // callback unchanged.
        if (messageDescription == null)
        {
            Logger.log("ClickableNotification", "Not found MessageDescription.");
            return;
        }

        if (activity == null || activity.isFinishing())
        {
            Logger.log("ClickableNotification", "Activity Finished.");
            return;
        }

        this.activity = activity;

        window = activity.getWindow();
        // Saved before the swap below so the restore paths have something to put back; calling
        // show() again while the intercept is still installed would save the intercept itself
        // here.
        originalCallback = activity.getWindow().getCallback();
        window.setCallback(interceptCallback);

        // Read once; it picks between the two showAtLocation branches at the end.
        boolean isDisplayedAtBottom = DeviceInfo.isNotificationAtBottom();

        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = ResourceIds.getLayoutId("gree_internal_notification");
        // Inflated with no parent because the popup, not a view group, hosts it.
        View contentView = inflater.inflate(layoutId, null);

        // Set message
        TextView messageView = (TextView) contentView.findViewById(ResourceIds.getViewId("gree_notificationMessageTextView"));
        messageView.setText(messageDescription.getMessage());

        // Set an icon or photo
        ImageView thumnailView = (ImageView) contentView.findViewById(ResourceIds.getViewId("gree_notificationImageView"));
        Bitmap bitmap = messageDescription.getThumbnail();
        // A thumbnail bitmap wins over the icon; an icon resource id of zero or less leaves the
        // layout's default image.
        if (bitmap != null)
        {
            thumnailView.setImageBitmap(bitmap);
        }
        else
        {
            int resourceId = messageDescription.getIconResourceId();
            if (resourceId > 0)
            {
                thumnailView.setImageResource(resourceId);
            }
        }

        // Set the number of messages
        int messageCount = messageDescription.getMessageCount();
        TextView countView = (TextView) contentView.findViewById(ResourceIds.getViewId("gree_notificationCountImageView"));
        // The badge is capped for display: a count of 5 shows "5", 150 shows "99+", and zero or a
        // negative count hides it.
        if (messageCount > 0)
        {
            countView.setVisibility(View.VISIBLE);
            if (messageCount > 99)
            {
                countView.setText("99+");
            }
            else
            {
                countView.setText("" + messageCount);
            }
        }
        else
        {
            countView.setVisibility(View.GONE);
        }

        // Set an arrow
        View arrowView = contentView.findViewById(ResourceIds.getViewId("gree_notificationCaretImageView"));
        arrowView.setVisibility(View.VISIBLE);


        // Set OnClick in the layout.
        contentView.setOnClickListener(
                new NotificationClickListener(this, messageDescription));

        // Non-focusable (last argument false), so key events keep going to the activity window,
        // where the intercepting callback sees them.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setContentView(contentView);

        // A bitmap drawable built without a bitmap gives the popup a background that paints
        // nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // With outside touches enabled and the interceptor installed, touches outside arrive as
        // ACTION_OUTSIDE and are consumed there, so the popup does not close on them.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setTouchInterceptor(new TouchInterceptor(this));

        View anchorView = activity.getWindow().getDecorView();
        if (isDisplayedAtBottom)
        {
            popupWindow.showAtLocation(
                    anchorView,
                    Gravity.BOTTOM,
                    0, 0);
        }
        else
        {
            // The top placement is offset by the visible frame's top; for example, an r.top of 48
            // places the popup 48 pixels down, just below that edge.
            Rect r = new Rect();
            anchorView.getWindowVisibleDisplayFrame(r);

            popupWindow.showAtLocation(
                    anchorView,
                    Gravity.TOP,
                    0, r.top);
        }

    }
}
