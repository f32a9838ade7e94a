/*
 * Drives a native rendering engine from a GLSurfaceView renderer, passing it the screen size,
 * input and user identity. On the first frames after launch, onDrawFrame waits for the activity's
 * init worker to reach state 0. It then runs native system and renderer setup, posts
 * surface-created and dismiss-progress tasks to the activity's handler and sets Main.hot_start to
 * 1; after that, each frame calls onDrawFrameApp. When the surface is created again with hot_start
 * already at 1, onSurfaceCreated runs the hot-start setup instead. Key and touch values are stored
 * by set_key_data and set_tap_pos and are passed to native code on the next frame.
 */
package net.talveren.android.pf.greeapp57201a;

import android.opengl.GLSurfaceView;

import java.io.UnsupportedEncodingException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class shdGLRenderer implements GLSurfaceView.Renderer
{
	GLSurfaceView mGLSurfaceView = null;
	private int keyD = 0;	//キーデータ
	private int tap_typ0 = 0;	//画面タッチ種別
	private int tappos_x0 = 0;	//画面タッチX位置
	private int tappos_y0 = 0;	//画面タッチY位置
	private int tap_typ1 = 0;	//画面タッチ種別
	private int tappos_x1 = 0;	//画面タッチX位置
	private int tappos_y1 = 0;	//画面タッチY位置
	private int screen_width, screen_height;	//画面サイズ
	private int mem_disp_f = 0;	//素材状態表示
	private int opf_cmd_f = 0;
	private int opf_cmd_v1 = 0;
	private int opf_cmd_v2 = 0;
	/**
	 * Bit 0x0001 marks a new user ID and bit 0x0002 a new nickname for this frame. The value is
	 * reset to 0 at the start of each onDrawFrameApp, so native code sees each change for one
	 * frame.
	 */
	static int m_userID_getf = 0;
	static byte[] m_UserID = null;
	static byte[] m_NickName = null;
	/**
	 * These hold the last strings that were converted, so the SJIS conversion runs only when a
	 * value differs from the previous one, starting from "".
	 */
	private static String mLastUserID = "";
	private static String mLastNickName = "";
	private int sys_err_f = 0;
	public int focus_f = 0;	//フォーカス状態
	private int init_check = 0;	//一番初めの呼び出しフラグ

	public void UpDate()
	{
		RuntimeState.mainActivity.mSound.updateTiming();

	}
	@Override
	public void onDrawFrame(GL10 gl)
	{

		if(RuntimeState.mainActivity.mInitWorker != null) {
	        // The worker is deleted before setup so that later frames take the else branch. Until
	        // its state is 0, frames draw nothing.
	        if(RuntimeState.mainActivity.mInitWorker.state == 0) {
	        	RuntimeState.mainActivity.DeleteInitWorker();
	    		//システム側初期化
	    		Main.shdAdInit(Main.dir_path,Main.sdcard_path,Main.sdsave_path);
	    		//レンダラー側初期化
			   	onNdkSurfaceCreated(Main.dir_path,Main.hot_start);
	    		//リサイズ
	   			onNdkSurfaceChanged(screen_width,screen_height);
				RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new SurfaceCreatedTask());
				RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new DismissProgressTask());
				Main.hot_start = 1;
	        }
		} else{
	   		if( Main.hot_start == 1 ){
				onDrawFrameApp(gl);	//ルーチン処理
	   		}
		}
	}
    public void onDrawFrameApp(GL10 gl)
    {
    	m_userID_getf = 0;
		String userID = GreeSdkUty.GetUserId();
		if(userID!=null)
		{
			//変更チェック
			if( !userID.equals(mLastUserID) )
			{
			    try {
			        m_UserID = userID.getBytes("SJIS");
					m_userID_getf = m_userID_getf | 0x0001;	//取れたらフラグを立てる
			        mLastUserID = userID;
			       } catch (UnsupportedEncodingException e) {
			        // 対応可能な文字コードが見つからない

			        //ダミーユーザID
			    	m_UserID = new byte[8];
			    	// The fallback buffer has 8 bytes with byte 6 as a 0 terminator. No flag bit
			    	// is set and mLastUserID is left unchanged, so the conversion is tried again
			    	// on the next frame.
			    	m_UserID[0] = '#';
			    	m_UserID[1] = '$';
			    	m_UserID[2] = '&';
			    	m_UserID[3] = ';';
			    	m_UserID[4] = '[';
			    	m_UserID[5] = '}';
			    	m_UserID[6] = 0x00;
			    }
			}
		}



		String nickName = GreeSdkUty.GetNickname();
		if(nickName!=null)
		{
			if( !nickName.equals(mLastNickName) )
			{
			    try {
			        m_NickName = nickName.getBytes("SJIS");
					m_userID_getf = m_userID_getf | 0x0002;	//取れたらフラグを立てる
			        mLastNickName = nickName;
			       } catch (UnsupportedEncodingException e) {
			        // 対応可能な文字コードが見つからない

						//ダミーニックネーム
				    	m_NickName = new byte[8];
				    	// As with the user ID, the fallback sets no flag and keeps mLastNickName,
				    	// so the nickname is converted again on the next frame.
				    	m_NickName[0] = '#';
				    	m_NickName[1] = '$';
				    	m_NickName[2] = '&';
				    	m_NickName[3] = ';';
				    	m_NickName[4] = '[';
				    	m_NickName[5] = '}';
				    	m_NickName[6] = 0x00;
			    }
			}

		}

	    // The input fields are not cleared after this call, so a touch type persists across frames
	    // until set_tap_pos changes it.
	    onNdkDrawFrame(focus_f,keyD, tap_typ0,tappos_x0,tappos_y0,tap_typ1,tappos_x1,tappos_y1,m_userID_getf);

		Main.mCommand.executeCommands();
		UpDate();
		if(mem_disp_f!=0){
			System.gc();
			mem_disp_f = 0;
		}

    }
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	screen_width = width;
    	screen_height = height;
    	// Before hot start the size is only stored, and the first-frame setup in onDrawFrame
    	// applies it.
    	if( Main.hot_start == 1 ){
    		onNdkSurfaceChanged(width, height);
    		System.gc();

    	}
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	if( Main.hot_start == 1 ){
    		//システム側初期化
    		Main.shdAdHotstart();
    		//レンダラー側初期化
		   	onNdkSurfaceCreated(Main.dir_path,Main.hot_start);
			RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new SurfaceCreatedTask());
    	}
    	System.gc();

    }

    private void cprintf( String msg  )
    {
    }

    private native void onNdkSurfaceCreated(String Ad_path, int hot_start);
    private native void onNdkSurfaceChanged(int width, int height);
    private native void onNdkDrawFrame(int focus_f,int keyD, int tap_typ0,int tappos_x0,int tappos_y0,int tap_typ1,int tappos_x1,int tappos_y1,int userID_getf);

    public void set_key_data(int data){
    	keyD = data;
    }
    public void set_tap_pos(int type, int typ, float x, float y){
    	int x_,y_;

    // An event with negative typ on slot 0, while slot 0 has no touch type, is moved to slot 1. A
    // negative typ updates only the position and leaves the stored type unchanged.
    if( typ<0 && type==0 && tap_typ0==0 ){ type=1; }
	x_ = (int)(x);
	y_ = (int)(y);
    	if( type==0 ){
    	  tappos_x0 = x_;
    	  tappos_y0 = y_;
    	  if( typ>=0 ){
    	    tap_typ0 = typ;
    	  }
    	} else
    	if( type==1 ){
    	  tappos_x1 = x_;
    	  tappos_y1 = y_;
    	  if( typ>=0 ){
    	    tap_typ1 = typ;
    	  }
    	}
    }

}
