/*
 * A screen for logging in to Facebook and posting a text message to the user's feed. onCreate
 * builds the Facebook client from an app ID, restores a stored token from "facebookSetting", and
 * opens the login dialog when no valid session exists. AuthListener, LoginClickListener,
 * PostClickListener and CloseClickListener each hold this activity and drive it through authorize,
 * updateButtons and PostFeedTask. The package-visible flags wasLoggedIn, loggedIn and posted are
 * shared with those listeners and are returned to the caller in the result intent on close or
 * Back.
 */
package jp.elritec.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.android.Facebook;

/**
 * Facebookにログインしたり投稿出来るだけのActivity
 */
public class FacebookActivity extends Activity {
	/** アプリケーションID */
	private String appId = "YOUR_FACEBOOK_APP_ID";
	/** Facebookへのアカウントを保持するクラス */
	Facebook facebook;
	/** ログイン前にログインしていたか */
	boolean wasLoggedIn = false;
	/** ログインしたか */
	boolean loggedIn = false;
	/** 投稿したか */
	boolean posted = false;

	/** 自身 */
	private FacebookActivity activity;

	/**
	 * 投稿する機能が有効かを返します
	 * @return true=投稿機能が有効、false=無効
	 */
	public static boolean isPostingEnabled() {
		return false;
	}
	
	/**
	 * ログインしていなかった場合そのログインダイアログを出します
	 */
	final void authorize() {
		// Asks for posting rights for the feed POST made by PostFeedTask; the dialog's outcome
		// arrives in AuthListener, which saves the token.
		final String[] permissions = new String[]{"publish_stream"};//=よく使われる「投稿」
		//アカウント取得
		facebook.authorize(this, permissions, new AuthListener(this));
	}
	
	/**
	 * 必要なボタンをログイン状況に合わせて有効化／無効化します
	 */
	final void updateButtons() {
		//ログアウト・登録ボタン
		Button button = (Button) findViewById(R.id.fblogin_button);
		//投稿ボタン
		Button postButton = (Button) findViewById(R.id.post_button);
		//ポストテキスト入力フィールド
		TextView textView = (TextView) findViewById(R.id.post_text_view);
		
		//ログイン状態でポストボタンを有効化／無効化
		postButton.setEnabled(facebook.isSessionValid());
		// The post button and the text field follow the session state, so posting is possible only
		// while a session is valid; with a valid session, each call also starts a new
		// LoadProfileTask to refresh the name and picture.
		textView.setEnabled(facebook.isSessionValid());
				
		//ログインしているかいないかで操作を変える
		if (facebook.isSessionValid()) {
			//ログインしていたら表示を「ログアウト」に
			button.setText(getString(R.string.logoutButtonName));
			//取得・表示
			new LoadProfileTask().execute();
		} else {
			//ログインしていなかったら表示を「Facebookに登録」に
			button.setText(getString(R.string.registFBButtonName));
		}
	}
	
	/**
	 * 「ユーザー情報を取得する」タスククラス
	 */
	private final class LoadProfileTask extends AsyncTask<Void,Void,Void> {
		/** ログイン中ユーザーの名前 */
		private String userName;
		/** ログインしているユーザーのアバター画像 */
		private Bitmap picture;
		/** ロード中ダイアログ */
		private ProgressDialog progressDialog = null;
		
		/**
		 * 重い処理を行う
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Network and I/O failures below are only printed, leaving any field not yet filled as
			// null, so onPostExecute still runs and dismisses the progress dialog.
			try {
				Locale locale = Locale.getDefault();
				//Graph APIでユーザー情報を要求する
				Bundle bundle = new Bundle();
				bundle.putString("fields", "name,picture");
				// The locale parameter is added only for a default locale equal to ja_JP or plain
				// ja; en_US, for example, sends no locale.
				if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
					//日本語だったら日本語で依頼
					bundle.putString("locale", "ja_JP");
				}
				// request blocks on the network, which is why this runs in doInBackground rather
				// than on the UI thread.
				String response = facebook.request("me", bundle);
				JSONObject json = null;
				try {
					//戻りJSONを扱う準備
					json = new JSONObject(response);
				} catch (JSONException e) {
					// An unparseable response ends the task with both fields null, so
					// onPostExecute clears the name and image views.
					e.printStackTrace();
					//失敗したら戻る
					return null;
				}
				// Name and picture are read in separate try blocks, so a missing name still lets
				// the picture load, and the reverse.
				try {
					//戻りからユーザー名を取得
					userName = json.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The picture URL is nested as picture.data.url; BitmapFactory returns null for a
				// stream it cannot decode, which leaves the image view empty.
				try {
					//戻りから画像URLを取得
					String url = json.getJSONObject("picture").getJSONObject("data").getString("url");
					//URLから画像Bitmapを作成
					picture = BitmapFactory.decodeStream(new URL(url).openStream());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * 重い処理終了後
		 */
		@Override
		protected void onPostExecute(Void result) {
			//ユーザー名をレイアウトにセット
			((TextView) findViewById(R.id.user_name)).setText(userName);
			//ユーザー画像を適当なImageViewにセット
			((ImageView) findViewById(R.id.user_image)).setImageBitmap(picture);
			//ロード中ダイアログを閉じる
			progressDialog.dismiss();
		}
		
		/**
		 * 重い処理開始前
		 */
		@Override
		protected void onPreExecute() {
			//ロード中ダイアログを準備
			progressDialog = new ProgressDialog(FacebookActivity.this.activity);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	
	/** 「スレッドを投稿する」タスククラス */
	final class PostFeedTask extends AsyncTask<String,Void,String> {
		/**
		 * 重い処理を行う
		 * @param text 投稿テキスト
		 */
		private String postFeed(String... text) {
			// The result of the first request is dropped below; only the feed POST response
			// decides success.
			String response = null;
			try {
				//対象の情報を要求
				response = facebook.request("me");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//投稿する文字をセットする
			Bundle bundle = new Bundle();
			// Only the first argument is posted; PostClickListener passes exactly one string.
			bundle.putString("message", text[0]);
			response = null;
			// response ends up null when the POST throws, when its body is not JSON, or when the
			// body has an "error" key, and onPostExecute treats each of these as failure.
			try {
				//投稿API発行
				response = facebook.request("me/feed", bundle, "POST");
				//エラーを返す応答（投稿の拒否）は失敗にする
				if (new JSONObject(response).has("error")) {
					// For example, a body like {"error":{...}} becomes null here even though the
					// HTTP call itself returned.
					response = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		/**
		 * 重い処理開始後
		 */
		@Override
		protected String doInBackground(String... text) {
			// Runs on a worker thread; the returned string reaches onPostExecute on the UI thread.
			return this.postFeed(text);
		}
		/**
		 * 重い処理終了後
		 */
		@Override
		protected final void onPostExecute(String response) {
			//空でない応答が返ってきたら成功にする
			if (response != null && !response.equals("")) {
				// A null or empty response, as a refused post gives, counts as failure and shows
				// nothing, keeping the text for another attempt.
				posted = true;
				//テキストボックスを空にする
				((TextView) findViewById(R.id.post_text_view)).setText("");
				// posted stays true for the rest of this visit and is sent back to the caller on
				// close or Back.
				Toast.makeText(FacebookActivity.this, getString(R.string.postSucceeded), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 右下に付いている戻るボタン（キーイベント）のリスナー
	 * @param event イベント
	 * @return 同上
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back only fills the result intent here; the default Back handling in super then closes
		// the screen, whereas CloseClickListener calls finish itself.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//右下「戻る」ボタンが押された時の処理
        	//戻り用Intent
			Intent intent = this.getIntent();//自身のインテントをとり
        	loggedIn = !wasLoggedIn && facebook.isSessionValid();//元々ログインしておらず今ログインしているかで
        	
        	intent.putExtra("loggedin", loggedIn);
        	intent.putExtra("posted", posted);
        	
        	//誰からの戻りかわからないとマズいのでクラス名を入れる
        	intent.putExtra("class", FacebookActivity.class.getSimpleName());
        	
        	//返して正常終了扱いで終わる
        	this.setResult(RESULT_OK, intent);
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * アカウントのセットアップダイアログ終了後処理
	 * @param requestCode リクエストコード
	 * @param resultCode リザルトコード
	 * @param data 戻りインテント
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the returned result to the Facebook client so it can complete an authorize
		// started with this activity and call AuthListener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * 作成時
	 * @param　savedInstanceState 保持していたインスタンス
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//通知バーを消す
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kept so LoadProfileTask can use this activity as the ProgressDialog context.
		this.activity = this;//自身
		//生成されたIntentをとる
		Intent intent = getIntent();
		//他からアプリケーションIDをもらっていたらそれを使う
		if (intent.getStringExtra("APPID") != null) {
			// A caller's "APPID" extra overrides the default ID; it must be read before the
			// Facebook client is created on the next line.
			this.appId = intent.getStringExtra("APPID");
		}
		this.facebook = new Facebook(this.appId);//Facebookアカウントを作る
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookactivity);//fbのログインログアウトと投稿
		
		Button button = (Button) findViewById(R.id.fblogin_button);
		Button postButton = (Button) findViewById(R.id.post_button);
		Button closeButton = (Button) findViewById(R.id.close_button);
			
		//oauth_tokenを取得し、設定されていたらセットする
		SharedPreferences sharedPreferences = this.getSharedPreferences("facebookSetting", Context.MODE_PRIVATE);
		// An empty string means no token is stored, either because there was never a login or
		// because LoginClickListener cleared it on logout.
		String oauthToken = sharedPreferences.getString("oauth_token", "");
		//トークンが「なし」じゃない場合のみ処理する
		if (!oauthToken.equals("")) {
			facebook.setAccessToken(oauthToken);
		}
		//初期状態を作成
		wasLoggedIn = false;
		// Reset on every create so that the returned flags describe only this visit.
		loggedIn = false;
		posted = false;
		//設定していない場合ログインダイアログを出す
		if (!facebook.isSessionValid()) {
			// The dialog completes later, so updateButtons below first shows the logged-out state
			// and AuthListener refreshes the buttons after a successful login.
			authorize();
		} else {
			//既にログインしていた事になる
			wasLoggedIn = true;
		}
		//ボタンの登録と状態のセット
		TextView postTextView = (TextView) findViewById(R.id.post_text_view);
		// The "Message" extra pre-fills the post text; when it is absent the field is empty.
		postTextView.setText(intent.getStringExtra("Message"));
		updateButtons();
		button.setOnClickListener(new LoginClickListener(this));
		postButton.setOnClickListener(new PostClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}


	/** 作成されるダイアログでは無い為常にnullで */
	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
}
