/*
 * Hosts the game. It sets up storage paths, the GL surface view, overlays and an ad view, and
 * starts a startup thread. It then forwards lifecycle, focus and key events to the renderer, the
 * sound host and the native library. The static Se* methods are native callbacks that reach the
 * sound-effect manager through RuntimeState.mainActivity, so they do nothing until onCreate
 * registers the activity. UI work is posted as Task objects to TaskHandler, which runs them on the
 * UI thread, because the activity constructor creates it there. Sound plays only while the window
 * has focus and the activity is not paused.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;

import jp.elritec.NoticeKit.AdSetView;
import jp.elritec.NoticeKit.NoticeActivity;
import jp.elritec.linkage.EncryptedPrefs;

public class Main extends Activity {
	TimedAudioHost mSound;

	/**
	 * init runs the full global setup only while this is 0, and app_finish sets it back to 0.
	 */
	public static int hot_start;
	public static String sdcard_path;
	public static String sdsave_path;

	private String app_ver_name;
	private int focus_f; // ウィンドウフォーカス
	private int pause_f; // onPauseフラグ
	private int app_ver_code;

	/**
	 * Bit mask of held keys sent to the renderer: 1 is menu, 2 is camera and 4 is back.
	 */
	private int keyD;

	/**
	 * Startup state shared with the StartupTask thread; DeleteInitWorker drops the reference.
	 */
	public InitState mInitWorker;

	public static String java_err_string;
	public static String dir_path;

	public static CommandQueue mCommand;

	shdGLRenderer mRenderer;
	GameSurfaceView mView;
	private FrameLayout mTopFrame;

	private final String title_bar_str = "SCARESOUL";

	/**
	 * 1 while progressDialog is showing, so DismissProgressTask dismisses it at most once.
	 */
	private int progress_f;
	ProgressDialog progressDialog;

	public static final int SCREENLAYOUT_SIZE_XLARGE = Configuration.SCREENLAYOUT_SIZE_XLARGE;

	public int score_val1;
	public int score_val2;

	// AD SHAD
	private AdSetView mAdSetView;

	/**
	 * Bundles the activity reference with the state value handed to the startup thread.
	 */
	final class InitState {
		final Main main = Main.this;
		int state = 0;
	}

	static {
		// Loads the native library before any native method of this class can be called.
		System.loadLibrary("shd_lib");

		// ゲーム設定
		hot_start = 0;
	}

	/***** native callback *****/
	public static void SeInit(int count) {
		// mainActivity is null until onCreate runs, so callbacks made earlier are ignored.
		if (RuntimeState.mainActivity != null) {
			RuntimeState.mainActivity.mSound.seManager.setStreamCount(count);
		}
	}

	/**
	 * Returns false when no activity is registered.
	 */
	public static boolean SeIsPlaying(int handle) {
		boolean ret = false;
		if (RuntimeState.mainActivity != null) {
			ret = RuntimeState.mainActivity.mSound.seManager.channelPool.isPlaying(handle);
		}
		return ret;

	}

	public static void SeLoad(int handle, int entry, int durationMs, int minIntervalMs,
			int maxPlayCount) {
		if (RuntimeState.mainActivity != null) {
			RuntimeState.mainActivity.mSound.seManager.loadSound(handle, entry, durationMs,
					minIntervalMs, maxPlayCount);
		}
	}

	/**
	 * Empties the cache before rebuilding the pool, so no cached entry keeps a sound id from the
	 * released pool.
	 */
	public static void SeReset() {
		if (RuntimeState.mainActivity != null) {
			RuntimeState.mainActivity.mSound.seManager.cache.unloadAll();
			SoundPoolHolder.releasePool();
			SoundPoolHolder.createPool();
		}
	}

	/**
	 * true selects the smaller voice limit and false the larger one.
	 */
	public static void SeSetLimit(boolean f) {
		if (f) {
			GameConstants.voiceLimit = GameConstants.minVoices;
		} else {
			GameConstants.voiceLimit = GameConstants.maxVoices;
		}
	}

	public static void SeUnload(int handle) {
		if (RuntimeState.mainActivity != null) {
			RuntimeState.mainActivity.mSound.seManager.cache.unload(handle);
		}
	}

	/*** native callback ***/

	/********** TASK **********/
	final class TaskHandler extends Handler {
		final Main main = Main.this;

		abstract class Task {
			final TaskHandler taskHandler = TaskHandler.this;

			protected abstract void execute();
		}

		/**
		 * Wraps the task in a message with what set to -1 so handleMessage can recognise it;
		 * sendMessage only queues it, so execute runs later on the handler's thread, not inside
		 * this call.
		 */
		public final void postTask(Task task) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = task;

			sendMessage(msg);
		}

		@Override
		public final void handleMessage(Message msg) {
			Task task;

			task = (Task) msg.obj;
			// Messages with any other what value, or without a task, are ignored.
			if (msg.what == -1 && task != null) {
				task.execute();
			}
		}

		/*** タスク ***/
		final class FinishTask extends Task {
			@Override
			protected final void execute() {
				app_finish();
			}
		}

		final class OpenUrlTask extends Task {
			private String url;

			public OpenUrlTask(String _url) {
				url = new String(_url);
			}

			@Override
			protected final void execute() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK combined with MULTIPLE_TASK opens the viewer in a task separate from
				// the game.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent);
			}
		}

		final class ClipboardTask extends Task {
			String text;

			public ClipboardTask(String _text) {
				text = _text;
			}

			@Override
			protected final void execute() {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				clipboardManager.setText(text);
			}
		}

		final class NoticeTask extends Task {
			private NoticeActivity activity;

			public NoticeTask(NoticeActivity _activity) {
				activity = _activity;
			}

			@Override
			protected final void execute() {
				activity.show();
			}
		}

		public final class ErrorDialogTask extends Task {

			@Override
			protected final void execute() {
				// Rendering is paused before the dialog appears; the message is the native
				// library's error string.
				mView.onPause();

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Main.this);
				alertDialogBuilder.setTitle("sys error");
				alertDialogBuilder.setMessage(shdAdGetErrString());
				alertDialogBuilder.setPositiveButton("EXIT",
						new AppFinishDialogClickListener(this));
				alertDialogBuilder.setOnCancelListener(new AppFinishCancelListener(
						this));
				alertDialogBuilder.show();
			}
		}

		final class ConfirmDialogTask extends Task {

			private String title;
			private String message;
			private String positive;
			private String negative;

			public ConfirmDialogTask(String _title, String _message,
					String _positive, String _negative) {
				// new String throws NullPointerException on null, so all four texts must be
				// non-null.
				title = new String(_title);
				message = new String(_message);
				positive = new String(_positive);
				negative = new String(_negative);
			}

			@Override
			protected final void execute() {

				mView.onPause();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Main.this);
				alertDialogBuilder.setIcon(R.drawable.icon);
				alertDialogBuilder.setTitle(title);
				alertDialogBuilder.setMessage(message);
				alertDialogBuilder.setPositiveButton(positive,
						new AppFinishClickListener(this));
				alertDialogBuilder.setNegativeButton(negative,
						new ResumeClickListener(this));
				alertDialogBuilder.setOnCancelListener(new ResumeCancelListener(
						this));
				alertDialogBuilder.show();
			}
		}

		final class ShowFrameTask extends Task {
			@Override
			protected final void execute() {
				// Shows the indicator overlay above the game.
				mTopFrame.setVisibility(FrameLayout.VISIBLE);
			}
		}

		final class HideFrameTask extends Task {
			@Override
			protected final void execute() {
				mTopFrame.setVisibility(FrameLayout.GONE);
			}
		}

		final class AdShowTask extends Task {
			private int position;

			public AdShowTask(int _position) {
				position = _position;
			}

			@Override
			protected final void execute() {
				// Ad tasks do nothing when no ad view exists.
				if (mAdSetView != null) {
					mAdSetView.setPosition(position);
					mAdSetView.show();
				}
			}
		}

		final class AdRefreshTask extends Task {
			AdRefreshTask() {
			}

			@Override
			protected final void execute() {
				if (mAdSetView != null) {
					// Only hides the ad view; no new ad is requested here.
					mAdSetView.hide();
				}
			}
		}

		final class DismissProgressTask extends Task {
			DismissProgressTask() {
			}

			@Override
			protected final void execute() {
				// The flag prevents a second dismiss, or a dismiss before onCreate has shown the
				// dialog.
				if (progress_f == 1) {
					progressDialog.dismiss();
					progress_f = 0;
				}
			}
		}

		final class SurfaceCreatedTask extends Task {
			@Override
			protected final void execute() {
			}
		}
	}

	/*** TASK ***/

	// コンストラクタ
	public Main() {
		// Runs before onCreate, so only plain fields are set here; the handler is created now so
		// that tasks can be posted as soon as the activity exists.
		keyD = 0;

		// ゲーム関連
		focus_f = 0;
		pause_f = 0;

		mInitWorker = null;

		mHanlder = new TaskHandler();

		app_ver_code = 0;

		progress_f = 0;

		// スコア初期化値
		score_val1 = 0;
		score_val2 = 0;

		// AdShade
		mAdSetView = null;
	}

	/**
	 * Assigned in the constructor and receives the Tasks sent through postTask.
	 */
	public TaskHandler mHanlder;

	final void app_finish() {
		// Shuts down the native ad side and resets hot_start so the next launch runs the full
		// init, then finishes the activity.
		shdAdFinish();

		hot_start = 0;

		finish();
	}

	private void cprintf(String s) {
	}

	/**
	 * Takes the first variable that is set among EXTERNAL_ALT_STORAGE, EXTERNAL_STORAGE2 and
	 * EXTERNAL_STORAGE. If none is set, it uses the platform's external storage directory,
	 * preferring its ext_sd subdirectory when that exists.
	 */
	private String getExternalStoragePath() {
		// 拡張ストレージ取得手段
		String SdPath = System.getenv("EXTERNAL_ALT_STORAGE");

		if (SdPath == null) {
			SdPath = System.getenv("EXTERNAL_STORAGE2");

			if (SdPath == null) {
				SdPath = System.getenv("EXTERNAL_STORAGE");

				if (SdPath == null) {
					SdPath = Environment
							.getExternalStorageDirectory().getPath();
					File dir = new File(SdPath + "/ext_sd");

					if (dir.exists()) {
						SdPath = dir.getPath();

					}
				}
			}
		}

		return SdPath;
	}

	private void init() {
		// ガベージコレクション

		System.gc();
		if (hot_start == 0) {
			// タブレットか否か判別
			int isTablet = 0;
			isTablet = isTabletDevice();

			// バージョンを生成させる必要あり
			try {
				String packageName = getPackageName();
				PackageInfo packInfo = getPackageManager().getPackageInfo(
						packageName, PackageManager.GET_META_DATA);
				// If the package lookup fails, the version code stays 0 and the version name stays
				// null, and native init receives those values.
				app_ver_code = packInfo.versionCode;
				app_ver_name = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(this.getClass().getName(), "package can not be found");
			}

			// shdAdのグローバル初期化
			shdAdGlobalInit("production", getString(R.string.lang_flag),
					Build.MODEL, isTablet, app_ver_code,
					app_ver_name);

			// androidバージョン
			cprintf("android ver " + Build.VERSION.RELEASE);

			// 機種
			cprintf("model : " + Build.MODEL);

			// タブレットデバイスか否か
			cprintf("tab device? : " + isTablet);

			// ゲームバージョン
			cprintf("appli ver : (" + app_ver_code + ") " + app_ver_name);
		} else {
			cprintf(" ");
			cprintf("------- Restart shdLib ---------");
		}

	}

	/**
	 * Returns 1 for an extra-large screen at medium, high, TV or extra-high density, or for any
	 * screen at TV density; for example, an extra-large screen at low density returns 0.
	 */
	private int isTabletDevice() {
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| dm.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| dm.densityDpi == DisplayMetrics.DENSITY_TV
					|| dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return 1;
			} else {
				return 0;
			}
		} else {
			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (dm.densityDpi == DisplayMetrics.DENSITY_TV) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	// /////////////////////////////////////////////////
	// //SHADAD
	// /////////////////////////////////////////////////
	public static native void shdAdGlobalInit(String domain, String ext,
			String model, int tablet, int app_ver_code, String app_ver_name);

	public static native void shdAdInit(String code1, String code2, String ver);

	public static native void shdAdFinish();

	public static native void shdAdHotstart();

	public static native void shdAdOnResume();

	public static native void shdAdOnResumed();

	public static native void shdAdOnSuspend();

	public static native void shdAdOnSuspended();

	public static native String shdAdGetErrString();

	// 初期化ワーカーを破棄
	void DeleteInitWorker() {
		mInitWorker = null;
	}

	// //////////////////////////////////////////////////////
	// Activityのライフサイクル関数
	// //////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered first, because the static Se* callbacks reach the activity through
		// RuntimeState.mainActivity.
		RuntimeState.mainActivity = this;

		dir_path = getFilesDir().getPath() + "/";

		// SDカードパス取得
		sdcard_path = getExternalStoragePath();

		cprintf("sdcard_path=[" + sdcard_path + "]");

		// 拡張セーブデータディレクトリが無ければ生成
		sdsave_path = sdcard_path + "/data/" + getPackageName() + "/";
		File dir_save = new File(sdsave_path);
		if (!dir_save.exists()) {
			cprintf("make dir [" + sdsave_path + "]");
			dir_save.mkdirs();
		}

		// パッチディレクトリが無ければ生成
		{
			// 内部
			File dir_1 = new File(dir_path + "patch/");
			if (!dir_1.exists()) {
				dir_1.mkdirs();
			}

			// 外部
			File dir_2 = new File(sdsave_path + "patch/");
			if (!dir_2.exists()) {
				dir_2.mkdirs();
			}

		}

		// クラッシュハンドラのセット
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		// 全画面表示設定＆タイトルバー削除
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which is called near the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// タイトルをいれる
		setTitle(title_bar_str);

		GreeSdkUty.SetActivity(this);
		AndroidUty.SetActivity(this);

		new AndroidUty();
		new HttpSender();

		GameSurfaceView gsv = new GameSurfaceView(this);
		mView = gsv;
		mRenderer = mView.renderer;

		// mRenderer is taken from the view, so the view must be built first.
		super.onCreate(savedInstanceState);

		mSound = new TimedAudioHost();
		mCommand = new CommandQueue();
		new EncryptedPrefs(this);

		mInitWorker = null;
		mInitWorker = new InitState();
		// state is set to 1 before the thread starts, so the thread never sees 0.
		mInitWorker.state = 1;

		new Thread(new StartupTask(mInitWorker)).start();

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Unzipping the files...");
		progressDialog.setCancelable(false);
		// It cannot be cancelled by the user and stays up until a DismissProgressTask clears
		// progress_f.
		progressDialog.show();
		progress_f = 1;

		FrameLayout rootLayout = new FrameLayout(this);
		rootLayout.addView(gsv);
		rootLayout.setVisibility(FrameLayout.VISIBLE);
		// the platform's status bar and screenshot button over the game (GreeSdkUty.SetStatusbar, SetScrShotBtn)
		rootLayout.addView(GreeSdkUty.MakeStatusbar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		getLayoutInflater().inflate(R.layout.gree_screenshot_button, rootLayout);

		mTopFrame = new FrameLayout(this);
		// The ARGB value 0x80000000 is black at about half opacity.
		mTopFrame.setBackgroundColor(0x80000000);
		getLayoutInflater().inflate(R.layout.indicator, mTopFrame);
		mTopFrame.setVisibility(FrameLayout.GONE);
		// Added after the game view and status bar, so it draws above them; it stays hidden until
		// a ShowFrameTask runs.
		rootLayout.addView(mTopFrame);

		{
			// Created after the overlay is added, and receives the tablet flag from
			// isTabletDevice.
			mAdSetView = new AdSetView(this, "YOUR_AD_APP_ID", "YOUR_AD_APP_CODE", isTabletDevice());
			mAdSetView.addTo(rootLayout);
			mAdSetView.requestAd();
		}

		setContentView(rootLayout);

		// Runs after the views exist; it needs the package manager and the display metrics.
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUty.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Native suspend notifications bracket the pause: shdAdOnSuspend comes before sound,
		// renderer and view stop, and shdAdOnSuspended comes after super.onPause.
		shdAdOnSuspend();

		mSound.setActive(false);
		mRenderer.focus_f = 0;
		mView.onPause();
		// 以後、非アクティブで待機
		super.onPause();

		shdAdOnSuspended();

		// サスペンド通知
		pause_f = 1;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Mirrors onPause; sound restarts here only if the window already has focus, otherwise
		// onWindowFocusChanged restarts it.
		shdAdOnResume();

		super.onResume();
		mView.onResume();
		mRenderer.focus_f = 1;

		// 以後、アクティブで稼働
		pause_f = 0;

		// フォーカスがあればサウンド再開
		if (focus_f != 0)
			mSound.setActive(true);

		shdAdOnResumed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) { // アクティビティウィンドウにフォーカスが来たとき
			focus_f = 1;

			// 一時停止中でなければサウンド再開
			if (pause_f == 0 && mSound != null) {
				mSound.setActive(true);
			}
		} else {
			// Losing focus only clears the flag; sound keeps its current state until onPause.
			focus_f = 0;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Menu, camera and back are consumed and become bits of keyD, and the whole mask is sent
		// to the renderer on each event; other keys go to the default dispatch. For example, back
		// down then menu down gives 4|1 = 5, and releasing back leaves 1.
		boolean ret = true;
		int bit = 0;

		// 1: 押下, 2: 解放
		int retn = 0;
		// Actions other than down and up leave retn at 0, so keyD is unchanged but still resent.
		if (e.getAction() == KeyEvent.ACTION_DOWN)
			retn = 1;
		else if (e.getAction() == KeyEvent.ACTION_UP)
			retn = 2;

		switch (e.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			bit = 1;
			break;
		case KeyEvent.KEYCODE_BACK:
			bit = 4;
			break;
		case KeyEvent.KEYCODE_CAMERA:
			bit = 2;
			break;
		default:
			break;
		}

		if (bit != 0) {
			if (retn == 1) {
				// 入力
				keyD |= bit;
			} else if (retn == 2) {
				// 入力なし
				keyD &= ~bit;
			}

			mRenderer.set_key_data(keyD);
		} else {
			ret = super.dispatchKeyEvent(e);
		}
		return ret;
	}
}
