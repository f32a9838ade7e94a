/*
 * Receives the result of the login dialog started by FacebookActivity.authorize. On success it
 * stores the returned access token under "oauth_token" in the private "facebookSetting"
 * preferences, which FacebookActivity.onCreate reads back on the next start. It then refreshes the
 * activity's buttons and shows a toast. Both error callbacks only show an error toast, and cancel
 * does nothing.
 */
package jp.elritec.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

final class AuthListener implements Facebook.DialogListener {
	final FacebookActivity activity;
	AuthListener(FacebookActivity activity) {
		this.activity = activity;
	}
	/**
	 * キャンセルされた時の処理
	 */
	@Override
	public final void onCancel() {}

	/**
	 * 完了した時の処理
	 */
	@Override
	public final void onComplete(Bundle values) {
		final String token = values.getString("access_token");
		//tokenを取得し、保存する
		final SharedPreferences sharedPreferences = activity.getSharedPreferences("facebookSetting", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("oauth_token", token);
		// commit writes synchronously, so the token is already saved when the buttons are updated
		// and the toast appears.
		editor.commit();
			
		//ボタンの状態を更新
	    activity.updateButtons();
	    //ログイン成功を伝えるトースト
		Toast.makeText(activity, activity.getString(R.string.loginMessage), Toast.LENGTH_SHORT).show();
	}
	/**
	 * エラーだった時の処理
	 */
	@Override
	public final void onFacebookError(FacebookError e) {
		Toast.makeText(activity, activity.getString(R.string.loginErrorMessage), Toast.LENGTH_SHORT).show();
	}
	/**
	 * エラーだった時の処理
	 */
	@Override
	public final void onError(DialogError e) {
		Toast.makeText(activity, activity.getString(R.string.loginErrorMessage), Toast.LENGTH_SHORT).show();
	}
}
