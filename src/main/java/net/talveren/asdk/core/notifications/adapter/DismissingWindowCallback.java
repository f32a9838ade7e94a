/*
 * Stands in for the activity window's callback while a notification popup is showing. Each
 * dispatch method first reinstalls the owner's saved callback, so the intercept lasts for a single
 * input event, and then forwards the event to the window's now-current callback. Back keys and
 * scroll motions also dismiss the popup. Detaching from the window dismisses the popup and
 * restores the callback, while the menu, panel and action-mode methods are stubs that do nothing
 * or return false or null.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

final class DismissingWindowCallback implements Window.Callback
{
    /**
     * Shares the window, saved callback and popup with the notification; this object is only
     * installed after show() has set the window.
     */
    final ClickableNotification owner;

    DismissingWindowCallback(ClickableNotification owner)
    {
        this.owner = owner;
    }

    // dismiss popup window.
    private void dismissOnKeyEvent(KeyEvent event)
    {
        // Restored on every key event, not only Back, so any key ends the intercept; the popup
        // itself stays up unless the key is Back.
        owner.window.setCallback(owner.originalCallback);
        // Only in the back button
        if (owner.popupWindow != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            owner.popupWindow.dismiss();
        }
    }

    private void dismissOnMotionEvent(MotionEvent event)
    {
        owner.window.setCallback(owner.originalCallback);
        // ACTION_SCROLL arrives through generic-motion or trackball dispatch; any other action
        // only ends the intercept.
        if (owner.popupWindow != null && event.getAction() == MotionEvent.ACTION_SCROLL)
        {
            owner.popupWindow.dismiss();
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        dismissOnMotionEvent(event);
        // getCallback() now returns the restored callback, so the event reaches the activity
        // instead of coming back here.
        owner.window.getCallback().dispatchGenericMotionEvent(event);
        // Reports the event as handled whatever the forwarded call returned; the other dispatch
        // methods likewise return a fixed value.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        dismissOnKeyEvent(event);
        owner.window.getCallback().dispatchKeyEvent(event);
        return true;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event)
    {
        dismissOnKeyEvent(event);
        owner.window.getCallback().dispatchKeyShortcutEvent(event);
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(
            AccessibilityEvent event)
    {
        owner.window.setCallback(owner.originalCallback);
        owner.window.getCallback().dispatchPopulateAccessibilityEvent(event);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Touches restore the callback without dismissing, so the popup stays until it is clicked,
        // a Back key or scroll arrives, or the window detaches.
        owner.window.setCallback(owner.originalCallback);
        owner.window.getCallback().dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event)
    {
        dismissOnMotionEvent(event);
        owner.window.getCallback().dispatchTrackballEvent(event);
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode)
    {
        // DO NOTHING
    }

    @Override
    public void onActionModeStarted(ActionMode mode)
    {
        // DO NOTHING
    }

    @Override
    public void onAttachedToWindow()
    {
        // DO NOTHING
    }

    @Override
    public void onContentChanged()
    {
        // DO NOTHING
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId)
    {
        return null;
    }

    @Override
    public void onDetachedFromWindow()
    {
        // PopupWindow will dismiss.
        if (owner.popupWindow != null)
        {
            owner.popupWindow.dismiss();
            // Nulling it makes the null checks in dismiss() and the key and motion helpers skip
            // the popup afterwards.
            owner.popupWindow = null;
        }

        // Restore the original callback
        owner.window.setCallback(owner.originalCallback);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // DO NOTHING
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu)
    {
        // DO NOTHING
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu)
    {
        return false;
    }

    @Override
    public boolean onSearchRequested()
    {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent)
    {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs)
    {
        // Attribute and focus changes go straight to the saved callback even while this one is
        // installed, so the activity still receives them.
        owner.originalCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        owner.originalCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
    {
        // Returning null starts no action mode while the intercept is installed.
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type)
    {
        return null;
    }
}
