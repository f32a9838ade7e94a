/*
 * Copies the result Bundle's return_value int into AndroidUty.mNoticeResult; a missing key yields
 * 0.
 */
package net.talveren.android.pf.greeapp57201a;

import android.os.Bundle;

import jp.elritec.NoticeKit.ResultCallback;

final class NoticeResultHandler extends ResultCallback {
	@Override
	public final void onResult(Bundle result) {
		AndroidUty.mNoticeResult = result.getInt("return_value");
	}
}
