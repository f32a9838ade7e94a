/*
 * Closes GameIDActivity as a cancel, returning an empty "gameid" and echoing "type" and
 * "responder" so the caller can tell which request was cancelled.
 */
package jp.elritec.gameid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final GameIDActivity activity;
	
	CancelClickListener(GameIDActivity activity) {
		this.activity = activity;
	}
	/** キャンセルボタンを押された時の処理 */
	@Override
	public final void onClick(View v) {
		//戻りインテント
		Intent intent = activity.getIntent();
		intent.putExtra("gameid", "");
		// -1 marks a cancel; SubmitClickListener sends 1 for an entered ID.
		intent.putExtra("result", -1);
		intent.putExtra("type", activity.gameType);
		intent.putExtra("responder", activity.responder);
		
		//クラス名も入れる
		intent.putExtra("class", GameIDActivity.class.getSimpleName());
		
		//正常復帰・だけど値渡さない
		activity.setResult(Activity.RESULT_OK, intent);
		
		//終了する
		activity.finish();
	}
}
