/*
 * Handles the close button by filling the activity's own intent with the same result that
 * FacebookActivity.dispatchKeyEvent builds for Back, then finishing the activity.
 */
package jp.elritec.facebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final FacebookActivity activity;

	CloseClickListener(FacebookActivity activity) {
		this.activity = activity;
	}
	/**
	 * 「閉じる」ボタンを押された時
	 * @param v クリックされたView
	 */
	@Override
	public final void onClick(View v) {
		//戻り用Intent
		Intent intent = activity.getIntent();//自身のインテントをとり
    	// loggedIn is true only for a login made during this visit; for example, being logged in
    	// at start gives false even though the session is valid.
    	activity.loggedIn = !activity.wasLoggedIn && activity.facebook.isSessionValid();//元々ログインしておらず今ログインしているかで
    	
    	intent.putExtra("loggedin", activity.loggedIn);
    	intent.putExtra("posted", activity.posted);
    	
    	//誰からの戻りかわからないとマズいのでクラス名を入れる
    	intent.putExtra("class", FacebookActivity.class.getSimpleName());
    	
    	//返して正常終了扱いで終わる
    	activity.setResult(Activity.RESULT_OK, intent);
    	activity.finish();
	}
}
