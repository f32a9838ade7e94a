/*
 * Closes GameIDActivity with the entered text as "gameid" and result 1, echoing "type" and
 * "responder" just as the cancel paths do.
 */
package jp.elritec.gameid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

final class SubmitClickListener implements View.OnClickListener {
	final GameIDActivity activity;
	
	SubmitClickListener(GameIDActivity activity) {
		this.activity = activity;
	}
	
	/** OKボタンを押された時の処理 */
	@Override
	public final void onClick(View v) {
		//自前で取得する
		EditText tv = (EditText) activity.findViewById(GameIdResources.Id.idInput);
		//戻りインテント
		Intent intent = activity.getIntent();
		// The text is taken as shown, so it is uppercase only if an editor action already
		// converted it; an empty field still returns result 1.
		intent.putExtra("gameid", tv.getText().toString());
		intent.putExtra("result", 1);
		intent.putExtra("type", activity.gameType);
		intent.putExtra("responder", activity.responder);
		
		//クラス名も入れる
		intent.putExtra("class", GameIDActivity.class.getSimpleName());
		
		//正常復帰で値を返す
		activity.setResult(Activity.RESULT_OK, intent);
		
		//終了する
        activity.finish();
	}
}
