/*
 * Static bridge between the game and Android: methods that take SJIS byte arrays decode them, then
 * start an activity for a result, post a task to the main activity's handler, schedule alarms or
 * read and write encrypted preferences. Activities started for a result report back through
 * onActivityResult, which sets the closed, logged-in, posted, game-ID and notice-result fields
 * that the Is/Get accessors return, so callers open, then poll. SetActivity must run before any
 * method that uses m_Activity; only IsNetworkConnection checks it for null. UI work goes through
 * RuntimeState.mainActivity.mHanlder.postTask.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.elritec.NoticeKit.NoticeActivity;
import jp.elritec.facebook.FacebookActivity;
import jp.elritec.facebook.FacebookLoginHelper;
import jp.elritec.gameid.GameIDActivity;
import jp.elritec.linkage.EncryptedPrefs;
import jp.elritec.twitter.TwitterActivity;

class AndroidUty {
	
    /**
     * Hands an AdRefreshTask to the main activity's handler; what it does to the ad is decided by
     * that task.
     */
    public static void AffiliateHide( ){
    	
    	RuntimeState.mainActivity.mHanlder.postTask(
    		RuntimeState.mainActivity.mHanlder.new AdRefreshTask()
    	);

    }

    /**
     * selectNum is passed unchanged to AdShowTask.
     */
    public static void AffiliateShow( int selectNum){
    
    	RuntimeState.mainActivity.mHanlder.postTask(
        		RuntimeState.mainActivity.mHanlder.new AdShowTask(selectNum)
        	);

    }
    
    /**
     * Each AppliLinkage call builds a fresh EncryptedPrefs over m_Activity, so nothing is cached
     * between calls; this one reads key from the store of the package named by packageName.
     */
    public static int AppliLinkageGetLinkageValue(String packageName, String key) {
    	EncryptedPrefs prefs = new EncryptedPrefs(m_Activity);
    	return prefs.getIntFromPackage(packageName, key);
    }
    
    public static int AppliLinkageGetValue(String key) {
    	EncryptedPrefs prefs = new EncryptedPrefs(m_Activity);
    	return prefs.getInt(key);
    }
    
    public static void AppliLinkageSetValue(String key, int value) {
    	EncryptedPrefs prefs = new EncryptedPrefs(m_Activity);
    	prefs.putInt(key, value);
    }
    
    /**
     * Hashes the first size bytes of src with MD5 and writes the digest's 32-character lowercase
     * hex form, as UTF-8 bytes, into md5[0..31], so md5 must hold at least 32 bytes.
     */
    public static void CalcMD5( byte[] md5,  byte[] src, int size){


    	MessageDigest md = null;
    	try {
    		md = MessageDigest.getInstance("MD5");
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	}
    	md.update(src, 0, size);
    	byte[] returnMd5 = md.digest();
    	StringBuffer hexString = new StringBuffer();



    	for(int i = 0; i < returnMd5.length; i++)
    	{
	        // Integer.toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is
	        // padded to "0a"; this keeps 16 digest bytes at exactly 32 characters.
	        if((returnMd5[i] & 0xFF) < 0x10) 
		{
		    hexString.append("0"+Integer.toHexString(0xFF &returnMd5[i]));
		}
		else
		{
			hexString.append(Integer.toHexString(0xFF &returnMd5[i]));
		}


	}
	byte[] utf8pass = null;;
	try {
		utf8pass = hexString.toString().getBytes("UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	if( utf8pass != null){
		System.arraycopy(utf8pass, 0, md5, 0, 32);
	}

    }
    
    /**
     * Returns true only when a launcher activity (ACTION_MAIN with CATEGORY_LAUNCHER) belongs to
     * packageName, so an installed package with no launcher entry counts as absent.
     */
    public static boolean ExistsAppli( String packageName ){

	boolean flag = false;
	
	List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	List<ResolveInfo> resolveInfoList = m_Activity.getPackageManager().queryIntentActivities(mainIntent, 0);

	for (ResolveInfo resolveInfo : resolveInfoList) {
	  apps.add(resolveInfo);
	  // Stops at the first matching package.
	  if(resolveInfo.activityInfo.packageName.equals(packageName)){
		 flag = true;
		 break;
	  }
	}

	return flag;
    	
    }
	/**
	 * Reset to false by FacebookOpen and set true by onActivityResult on a RESULT_OK
	 * FacebookActivity result; it starts true, so before any open it reads as closed.
	 */
	public static boolean FacebookIsClosed(){
		return facebookClosed;
	}
	
	/*
	 * Facebookのログイン済みか否か
	 */
	public static boolean FacebookIsLoggedin(){
		return facebookLoggedin;
	}
    
	/*
	 * Facebookのログイン状況確認
	 */
	public static boolean FacebookIsLogin(){
		// Asks FacebookActivity directly instead of reading the flags that onActivityResult sets.
		if(FacebookActivity.isPostingEnabled()){
			return true;
		}else{
			return false;
		}
	}
	/*
	 * Facebookの配信を行ったか否か
	 */
	public static boolean FacebookIsPosted(){
		return facebookPosted;
	}
	
	

	/**
	 *  Facebook連携起動
	 * @param  appid Facebookアプリid
	 * @param appsecret Facebookアプリシークレットキー
	 * @param messageSJIS 送信するメッセージ（SJISであること）
	 * @return 常に false
	 */
	public static boolean FacebookOpen(String appid, String appsecret, byte[] messageSJIS ){
		
		// A null or empty messageSJIS, or a failed decode, leaves message null, and the Message
		// extra is then null.
		String message = null;
		if((messageSJIS != null) && (messageSJIS.length > 0)){
			try {
				message = new String(messageSJIS,"SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// All three flags are cleared before the start so a caller can poll FacebookIsClosed until
		// onActivityResult sets it again.
		facebookLoggedin = false;
		facebookPosted    = false;
		facebookClosed   = false;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("APPID", appid);
		intent.putExtra("Message", message);
		intent.setClass(m_Activity, FacebookActivity.class);
		// Request code 0 is shared by every activity this class starts; onActivityResult tells
		// them apart by the class extra.
		m_Activity.startActivityForResult(intent, 0);
	
		

		// The outcome arrives later through the facebook* flags, not through this value.
		return false;
	}
	
	/*
	 * Facebook つぶやき
	 */
	public static void FacebookPost(String appid,String appsecret,byte[] messageSJIS){
		
		
		String message = null;
		if((messageSJIS != null) && (messageSJIS.length > 0)){
			try {
				message = new String(messageSJIS,"SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		
		// Unlike FacebookOpen, this hands the message to FacebookLoginHelper.login without
		// resetting the facebook* flags.
		FacebookLoginHelper helper = new FacebookLoginHelper();
        helper.login(m_Activity, appid, message);
	}

	/**
	 * The gameid extra of the last RESULT_OK GameIDActivity result; null until one arrives.
	 */
	public static String GameIDGetString(){
		return mGameIDString;
	}
	
    // Note: ゲームIDのキー入力
	public static boolean GameIDIsClosed (){
		return mGameIDClosed;
	}
	
	/**
	 * mode and responder go out as the type and responder extras; onActivityResult reads them back
	 * from the result and passes them with the game ID to ResultGameID.
	 */
	public static void GameIDOpen(int mode,int responder){
		
		mGameIDClosed = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(m_Activity, GameIDActivity.class);
		intent.putExtra("type", mode);
		intent.putExtra("responder", responder);
		m_Activity.startActivityForResult(intent, 0);		

	}
    
    // Note: 日本時間(JST)との補正値計算（秒）
    public static int GetTimeDiff(){
    	TimeZone tz = TimeZone.getTimeZone("Asia/Tokyo");
    	TimeZone tzSystem = TimeZone.getDefault();
    	long now = System.currentTimeMillis();
    	// getOffset gives milliseconds for this instant, daylight saving included, hence the
    	// division to seconds.
    	int tzDiff_Server = tz.getOffset(now) / 1000;
    	int tzDiff_System = tzSystem.getOffset(now) / 1000;
    	// Device offset minus Tokyo offset: a device on UTC gives 0 - 32400 = -32400 seconds, one
    	// on Tokyo time gives 0.
    	int Correction = tzDiff_System - tzDiff_Server; 
		
    	return Correction;
    }
    
    public static void HideIndicator( ){
    	
    	RuntimeState.mainActivity.mHanlder.postTask(
    		RuntimeState.mainActivity.mHanlder.new HideFrameTask()
    	);
    }

    /**
     * False when no activity is set, when there is no active network, or when it is not connected.
     */
    public static boolean IsNetworkConnection(){
    	
    	if(m_Activity != null){
    		final ConnectivityManager mConnectivityManager =
    			(ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		NetworkInfo nInfo = mConnectivityManager.getActiveNetworkInfo();
    		if(nInfo != null){
    			if(nInfo.isConnected() == true){
    				return true;
    			}
    		}
    	}
    	return false;
    	
    }
    
    /**
     * With fileName the URL is base plus fileName; otherwise it is the update_ or top_ prefix plus
     * and_jp.php for languageId 0 and and_en.php for any other id, so an update check with
     * languageId 1 gives base + "update_and_en.php". The close button is shown only for the top
     * page.
     */
    public static void NoticeOpen(boolean isUpdateCheck, int languageId, String fileName, boolean isAdShow){
    	String url;
    	// the system property notice.url points the notices at another server, the code's own address by default
    	String base = System.getProperty("notice.url", s_Base_URL);
    	boolean hideCloseButton = true;
    	// Cleared before each open; onActivityResult sets it from a NoticeActivity result's
    	// return_value.
    	mNoticeResult = 0;
    	if(fileName != null){
    		url = base + fileName;
    	}
    	else{
    		if(isUpdateCheck == true){
    			url = base + s_Update_File;
    		}
    		else{
    			url = base + s_Top_File;
    			hideCloseButton = false;
    		}
    		// Note: languageId 0 は日本語
    		if(languageId == 0){
    			url += "and_jp.php";
    		}
    		else{
    			url += "and_en.php";
    		}
    	}
    	Bundle bundle = new Bundle();
    	bundle.putString("URL", url);
    	bundle.putBoolean("hideCloseButton", hideCloseButton);
    	bundle.putString("adMobID", s_AdMob_Pub_ID);
    	bundle.putString("adLantisID", s_AdLantis_Pub_ID);
    	bundle.putBoolean("showAd", isAdShow);
    	bundle.putInt("closeButton", R.drawable.notice_close);
    	
		// The notice view is built here with the current activity and a NoticeResultHandler, then
		// posted to the handler as a NoticeTask.
		NoticeActivity l_NoticeActivity = new NoticeActivity(m_Activity, bundle, new NoticeResultHandler());
    	
		RuntimeState.mainActivity.mHanlder.postTask(
			RuntimeState.mainActivity.mHanlder.new NoticeTask(l_NoticeActivity)
		);
    }
    
    public static int NoticeResult(){
    	
    	return mNoticeResult;
    }
    
    /**
     * Rebuilds, for ids 1 to notificationCount, an intent matching the one NotificationEntry
     * scheduled (same class, type "type"+i, request code 0), so AlarmManager.cancel finds each
     * alarm; extras play no part in that match.
     */
    public static void NotificationCancel(){
    	
		Intent intent = new Intent(m_Activity, LocalNotification.class);
    	AlarmManager mAlarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);
    	for (int i = 1; i <= notificationCount; i++) {
    		intent.setType("type" + i);
    		mAlarmManager.cancel(PendingIntent.getBroadcast(m_Activity, 0, intent, 0));
    	}
    	
    	NotificationManager mNotificationManager = (NotificationManager) m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancelAll();
    	// Numbering restarts at 1 with the next NotificationEntry.
    	notificationCount = 0;
    }
    
    /**
     * Schedules a wake-up alarm that, after the given number of seconds, broadcasts to
     * LocalNotification with the app label as title and the decoded text.
     */
    public static void NotificationEntry(byte[] textSJIS, byte[] dummy, int after, int badgeId){

    	String title = m_Activity.getApplicationInfo().loadLabel(m_Activity.getPackageManager()).toString();
    	
    	String text;
		try {
			text = new String(textSJIS, "SJIS");
		} catch (UnsupportedEncodingException e) {
			// If the SJIS charset is unavailable, the bytes are decoded with the platform default
			// charset.
			text = new String(textSJIS);
		}

		notificationCount++;
		Intent intent = new Intent(m_Activity.getApplicationContext(), LocalNotification.class);
		intent.putExtra("open", m_Activity.getClass());
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("id", notificationCount);
		intent.putExtra("badge", badgeId);
		// The request code is always 0, so the distinct type "typeN" is what keeps each entry's
		// PendingIntent from replacing an earlier one.
		intent.setType("type" + notificationCount);

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Example: after = 3600 sets the alarm one hour from now in wall-clock time.
		calendar.add(Calendar.SECOND, after);

		PendingIntent mPendingIntent = PendingIntent.getBroadcast(m_Activity, 0, intent, 0);
		AlarmManager mAlarmManager = (AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), mPendingIntent);
    }
    
    /**
     * Each array is decoded on its own; a null or empty one, or a failed decode, reaches
     * ConfirmDialogTask as null.
     */
    public static void OpenExitConfirmDialog(byte[] titleSJIS, byte[] messageSJIS, byte[] okBtnStrSJIS, byte[] ngBtnStrSJIS){
    	
    	String title = null;
    	if((titleSJIS != null) && (titleSJIS.length > 0)){
    		try {
    			title = new String(titleSJIS,"SJIS");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	String message = null;
    	if((messageSJIS != null) && (messageSJIS.length > 0)){
    		try {
    			message = new String(messageSJIS,"SJIS");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	String okBtnStr = null;
    	if((okBtnStrSJIS != null) && (okBtnStrSJIS.length > 0)){
    		try {
    			okBtnStr = new String(okBtnStrSJIS,"SJIS");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	String ngBtnStr = null;
    	if((ngBtnStrSJIS != null) && (ngBtnStrSJIS.length > 0)){
    		try {
    			ngBtnStr = new String(ngBtnStrSJIS,"SJIS");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	RuntimeState.mainActivity.mHanlder.postTask(
    			RuntimeState.mainActivity.mHanlder.new ConfirmDialogTask(title, message, okBtnStr, ngBtnStr)
    	);
    	
    }
    
    public static void OpenURL(String url){
    	
    	RuntimeState.mainActivity.mHanlder.postTask(
    		RuntimeState.mainActivity.mHanlder.new OpenUrlTask(url)
    	);
    	
    }
    
    /**
     * Receives the GameIDActivity result from onActivityResult.
     */
    public static native int ResultGameID(int result,int gametype,String gameID,int responder);

	public static void SetActivity(Activity activity) {
		m_Activity = activity;
	}
	
    public static void ShowIndicator( ){
    
    	RuntimeState.mainActivity.mHanlder.postTask(
    		RuntimeState.mainActivity.mHanlder.new ShowFrameTask()
    	);
    
    }
    
	/*
	 * Twitterのクローズ処理が行われたか否か
	 */
	public static boolean TwitterIsClosed(){
		return twitterClosed;
	}
	
	/*
	 * Twitterのログイン済みか否か
	 */
	public static boolean TwitterIsLoggedin(){
		return twitterLoggedin;
	}
    
	/*
	 * Twitterのログイン状況確認
	 */
	public static boolean TwitterIsLogin(){
		// The session TwitterActivity stores and restores: status "available", with a network.
		if(IsNetworkConnection() && m_Activity.getSharedPreferences("twitterSetting", Context.MODE_PRIVATE)
				.getString("status", "").equals("available")){
			return true;
		}else{
			return false;
		}
	}
	/*
	 * Twitterの配信を行ったか否か
	 */
	public static boolean TwitterIsPosted(){
		return twitterPosted;
	}
	
	

	/*
	 * Twitter連携起動
	 */
	
	public static boolean TwitterOpen(String key, String secret, byte[] messageSJIS ){
		
		
		String message = null;
		if((messageSJIS != null) && (messageSJIS.length > 0)){
			try {
				message = new String(messageSJIS,"SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		twitterLoggedin = false;
		twitterPosted    = false;
		twitterClosed    = false;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("APPKEY", key);
		intent.putExtra("SECRET", secret);
		intent.putExtra("Message", message);
		intent.setClass(m_Activity, TwitterActivity.class);
		m_Activity.startActivityForResult(intent, 0);
	
		

		return false;
	}
	
   
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled; a cancelled activity leaves the closed flags false,
        // so a poll on TwitterIsClosed, FacebookIsClosed or GameIDIsClosed keeps returning false.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            // The result must carry the returning activity's simple class name in class; it
            // selects which state is updated.
            String className = extras.getString("class");
            if (className.equals(NoticeActivity.class.getSimpleName())) {
                mNoticeResult = extras.getInt("return_value");
            }
            else if (className.equals(GameIDActivity.class.getSimpleName())) {
            	// Set before the ResultGameID call, so GameIDIsClosed and GameIDGetString are
            	// already current during it.
            	mGameIDClosed = true;
            	mGameIDString = extras.getString("gameid");
            	int rval    = extras.getInt("result");
            	int gametype   = extras.getInt("type");
            	int responder = extras.getInt("responder");
            	ResultGameID(rval,gametype,mGameIDString,responder);
            }
            else if(className.equals(TwitterActivity.class.getSimpleName())){
            	twitterLoggedin = extras.getBoolean("loggedin");
            	twitterPosted    = extras.getBoolean("posted");
              	twitterClosed    = true;
            }
            else if(className.equals(FacebookActivity.class.getSimpleName())){
            	facebookLoggedin = extras.getBoolean("loggedin");
            	facebookPosted    = extras.getBoolean("posted");
              	facebookClosed    = true;
            }
        }
    }

    public static void setClipboard(String string) {
    	
    	RuntimeState.mainActivity.mHanlder.postTask(
    			RuntimeState.mainActivity.mHanlder.new ClipboardTask(string)
    	);
    	
    }
    


	/**
	 * Set only by SetActivity.
	 */
	private static Activity m_Activity	= null;

	/**
	 * Alarms scheduled since the last NotificationCancel; also the id and type suffix of the
	 * newest one.
	 */
	static int notificationCount = 0;
	
    static boolean twitterLoggedin   = false;
    static boolean twitterPosted    = false;
    /**
     * The closed flags start true, so a poll before the first open reads as closed.
     */
    static boolean twitterClosed    = true;
    static boolean facebookLoggedin  = false;
    static boolean facebookPosted    = false;
    static boolean facebookClosed    = true;
    
	//Note: Notice
    static int mNoticeResult = 0;
    /**
     * Default base for NoticeOpen, replaced by the notice.url property; file names are appended
     * directly, so it ends with a slash.
     */
    private static final String s_Base_URL = "http://203.0.113.10/act/notice/";
	private static final String s_Update_File = "update_";
	private static final String s_Top_File = "top_";
	private static final String s_AdMob_Pub_ID = "YOUR_ADMOB_PUBLISHER_ID";
	private static final String s_AdLantis_Pub_ID = "MjM2Njk%3D%0A";
	
	//Note: Game ID
	static boolean mGameIDClosed = false;
	static String mGameIDString = null;
    
}
