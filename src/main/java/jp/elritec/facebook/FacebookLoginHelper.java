/*
 * Posts a message to the user's feed without showing any screen, using the token FacebookActivity
 * saved under "oauth_token". login returns true as soon as it has started the post on a new
 * thread, so the result means only that the session was valid, not that the post succeeded. With
 * no valid session it posts nothing and returns false.
 */
package jp.elritec.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

import com.facebook.android.Facebook;

public final class FacebookLoginHelper {
	Facebook facebook;
	
	public final boolean login(Activity activity, final String appId, final String text) {
		final boolean result;
		this.facebook = new Facebook(appId);
		final SharedPreferences sharedPreferences = activity.getSharedPreferences("facebookSetting", Context.MODE_PRIVATE);
		
		String oauthToken = sharedPreferences.getString("oauth_token", "");
		
		facebook.setAccessToken(oauthToken);
		if (facebook.isSessionValid()) {
			//ログイン済みの場合のみ別スレッドで処理する
			new LoginWorker(text);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	final class LoginWorker {
		String message;
		public LoginWorker(String message) {
			this.message = message;
			new Thread(new LoginWorkerRunnable(this)).start();
		}
	}
	
	/** Posts the message to the feed on its own thread. */
	final class LoginWorkerRunnable implements Runnable {
		final LoginWorker worker;
		LoginWorkerRunnable(LoginWorker worker) {
			this.worker = worker;
		}
		@Override
		public final void run() {
			Bundle bundle = new Bundle();
			bundle.putString("message", worker.message);
			try {
				facebook.request("me/feed", bundle, "POST");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
