/*
 * Toggles the login state from one button. With a valid session it logs out on a background task,
 * clears the stored token and shows a toast; otherwise it opens the login dialog through
 * FacebookActivity.authorize.
 */
package jp.elritec.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;

final class LoginClickListener implements View.OnClickListener {
	final FacebookActivity activity;
	LoginClickListener(FacebookActivity activity) {
		this.activity = activity;
	}
	/**
	 * ボタンがクリックされた時の処理
	 * @param v クリックされたView
	 */
	@Override
	public final void onClick(View v) {
		if (activity.facebook.isSessionValid()) {
			//設定している場合ログアウトさせる（通信するのでUIスレッドの外で）
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// logout makes a network call, so it runs off the UI thread; updateButtons
						// waits for onPostExecute so that the session is already invalid when the
						// buttons are redrawn.
						activity.facebook.logout(activity);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					//ボタンの状態もログアウト後に更新
					activity.updateButtons();
				}
			}.execute();
			//oauth_tokenを「」にする。=SNS切断。
			SharedPreferences sharedPreferences = activity.getSharedPreferences("facebookSetting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Writing "" matches the check in FacebookActivity.onCreate, which skips restoring an
			// empty token.
			editor.putString("oauth_token", "");
			editor.commit();
			//トーストでユーザーに知らせる
			Toast.makeText(activity, activity.getString(R.string.logoutMessage), Toast.LENGTH_SHORT).show();
		} else {
			//設定していない場合ログインダイアログを出す
			activity.authorize();
			//ボタンの状態もSNSがログイン状態か否かに応じて更新
			activity.updateButtons();
		}
	}
}
