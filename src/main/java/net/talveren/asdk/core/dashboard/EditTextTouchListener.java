/*
 * Touch handler that moves focus to the posting text field and opens the soft keyboard for it when
 * the finger lifts.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EditTextTouchListener implements View.OnTouchListener {
    final PostingActivityBase activity;

    EditTextTouchListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger lift focuses the field and shows the keyboard, and it consumes that
        // event.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            this.activity.textInput.requestFocus();
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.textInput, 0);
            return true;
        }
        // Down and move events return false, so the touched view still handles them normally.
        return false;
    }
}
