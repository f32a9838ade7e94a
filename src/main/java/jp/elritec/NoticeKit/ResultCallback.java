/*
 * Receives the dialog's result Bundle; return_value is -1 for close or Back, or else the number
 * parsed from an applink.
 */
package jp.elritec.NoticeKit;

import android.os.Bundle;

public abstract class ResultCallback {
    public abstract void onResult(Bundle bundle);
}
