/*
 * Shows a dialog-style screen for entering a game ID. The caller passes "type" and "responder"
 * extras; type 0 gets an 8-character limit and one background color, any other type 16 characters
 * and another color. SubmitClickListener, CancelClickListener and the Back key each write the same
 * extras into the activity's own intent, with result 1 or -1, and return it as RESULT_OK.
 */
package jp.elritec.gameid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * ゲームIDを入力するダイアログ（Activity）
 * 
 * 最初のActivityでIntentデータのセットをしてからcallするようにします
 */
public class GameIDActivity extends Activity implements TextView.OnEditorActionListener {
	/** 種類（0かそれ以外かで色と入力できる長さが変わる） */
	int gameType;
	/** 回答ID（呼び出し元へそのまま返す） */
	int responder;
	/** ゲームIDと思われる文字列 */
	private String enteredId;
	
	/**
	 * 右下に付いている戻るボタン（キーイベント）のリスナー
	 * @param event イベント
	 * @return 同上
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//戻りインテント
			Intent intent = this.getIntent();
			intent.putExtra("gameid", "");
			// Back sends the same cancel result as CancelClickListener, and the default handling
			// in super then closes the screen.
			intent.putExtra("result", -1);
			intent.putExtra("type", gameType);
			intent.putExtra("responder", responder);
			
			//クラス名も入れる
			intent.putExtra("class", GameIDActivity.class.getSimpleName());
			
			//正常復帰・だけど値渡さない
			this.setResult(RESULT_OK, intent);
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 作成後の初期処理
	 * @param savedInstanceState 再利用されるインスタンス
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GameIdResources.Layout.mainLayout);
		//Intentデータチェックなど
		Intent intent = this.getIntent();
		// Missing extras default to 0, so a caller that sets nothing gets type 0 and responder 0.
		this.gameType = intent.getIntExtra("type", 0);
		this.responder = intent.getIntExtra("responder", 0);
		//OKボタン
		Button submitButton = (Button) findViewById(GameIdResources.Id.submitButton);
		//キャンセルボタン
		Button cancelButton = (Button) findViewById(GameIdResources.Id.cancelButton);
		//ID入力テキストビュー
		EditText idInput = (EditText) findViewById(GameIdResources.Id.idInput);
		//改行時イベントリスナ登録
		idInput.setOnEditorActionListener(this);
		//背景View
		View backgroundView = findViewById(GameIdResources.Id.background);
		//フィルターを新しく作る
		InputFilter[] filters = null;
		if (this.gameType == 0) {
			//種類0なら色を直す
			backgroundView.setBackgroundColor(0xffc4ff80);
			// The length filter rejects input beyond 8 characters as it is entered.
			filters = new InputFilter[]{ new InputFilter.LengthFilter(8) };//IDの長さ。8。
		} else {
			//それ以外なら色を直す
			backgroundView.setBackgroundColor(0xffc4ffff);
			filters = new InputFilter[]{ new InputFilter.LengthFilter(16) };//IDの長さ。16。
		}
		//フィルターを適用
		idInput.setFilters(filters);
		//ボタンリスナ登録
		submitButton.setOnClickListener(new SubmitClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}	
	
	/** エディタアクション（改行など）時に呼び出されます */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//自前で取得する
		TextView tv = (TextView) findViewById(GameIdResources.Id.idInput);
		// Uppercasing happens only on an editor action such as Enter; SubmitClickListener reads
		// the field directly, so text submitted without one keeps its case.
		this.enteredId = tv.getText().toString().toUpperCase();//大文字にする
		tv.setText(this.enteredId);
		// Returning false leaves the action to the default handling.
		return false;
	}
}
