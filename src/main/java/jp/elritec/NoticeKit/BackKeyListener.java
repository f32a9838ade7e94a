/*
 * Handles key events on the notice dialog. Back closes the dialog and reports return_value -1
 * through the owner's callback, the same result as the close button, but only while the close
 * button is not INVISIBLE; every key is consumed.
 */
package jp.elritec.NoticeKit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import jp.elritec.NoticeKit.ResourceIds.ViewIds;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final NoticeActivity owner;

    BackKeyListener(NoticeActivity owner){
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Depends on NoticeActivity.show having set owner.view to the inflated layout.
            ImageButton closeButton = (ImageButton) owner.view.findViewById(ViewIds.closeButtonId);
            if(closeButton.getVisibility() != View.INVISIBLE) {
                Bundle bundle = new Bundle();
                bundle.putInt("return_value", -1);
                if (owner.callback != null) {
                    owner.callback.onResult(bundle);
                }
                dialog.dismiss();
            }
        }
        // Returning true for every key, Back included, blocks the dialog's default handling, so
        // while the close button is invisible Back does nothing at all.
        return true;
    }
}
