/*
 * Click handler for the close button: it reports return_value -1 to the owner's callback, if one
 * was given, and then dismisses the dialog, matching what BackKeyListener sends for Back.
 */
package jp.elritec.NoticeKit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

final class CloseClickListener implements View.OnClickListener{

    final Dialog dialog;
    final NoticeActivity owner;

    CloseClickListener(NoticeActivity owner, Dialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("return_value", -1);

        if(owner.callback != null){
            owner.callback.onResult(bundle);
        }
        dialog.dismiss();

    }

}
