/*
 * Connects native game code to the platform SDK through static methods: some call the SDK at once
 * (scores, achievements, nickname bytes), while UI actions are wrapped in an Evt and posted to
 * m_Handler to run later on that handler's thread. The signed-in user's id, nickname and grade,
 * plus the loaded leaderboards and achievements, are cached in static fields and refreshed by Init
 * after login, logout or nickname registration. Outcomes go back to native code through the native
 * Result* methods, often from asynchronous SDK callbacks, so cached arrays can stay null for a
 * while after a reload starts. SetActivity must run before any method that posts an event or
 * builds a dialog, because it sets m_Activity, m_Context and m_Handler.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.apache.http.HeaderIterator;

import net.talveren.asdk.api.Achievement;
import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.api.Leaderboard;
import net.talveren.asdk.api.PlatformSdk;
import net.talveren.asdk.core.Core;

/**
 * All state is static and no instance is ever created; every entry point reads and writes the same
 * shared fields.
 */
class GreeSdkUty
{
    /**
     * Assigned only in SetActivity, so ReqLogin, ReqLogout, DispDlg, SetStatusbar, SetScrShotBtn
     * and OpenNickNameRegisterDialog throw NullPointerException if called before it.
     */
    public static GreeSdkUtyHandler m_Handler;

    private static GreeUser m_GreeUser = null;
    private static String   m_UserId = null;
    private static String   m_Nickname = null;
    private static int      m_UserGrade = 0;
    private static int      m_LogOutProcEnd = 0;

    /*
     * 
     * Logoutリスナー
     * 
     */
    private static net.talveren.asdk.api.auth.AuthApi.LogoutListener BaseLogoutListener = new net.talveren.asdk.api.auth.AuthApi.LogoutListener()
    {
        @Override
        public final void onLogout()
        {
            // A completed logout clears the cached user and the ignore answers kept for that user,
            // then reloads user, leaderboard and achievement state.
            m_UserId = null;
            m_Nickname = null;
            m_UserGrade = 0;
            IgnoreChecker.mIgnoredList = null;
            // Init refills the user fields only while the SDK still reports an authorized user;
            // otherwise the nulls set above remain. It also resets m_Leaderboards and
            // m_Achievements to null before any reload.
            Init();
            // The logout result carries no responder, unlike ResultLogin: 1 here, and -1 from both
            // onCancel and onError.
            ResultLogout(1);
        }

        @Override
        public final void onCancel() {
            Log.i("", "Logout onCancel");
            ResultLogout(-1);
        }

        @Override
        public final void onError() {
            Log.e("", "Logout onError");
            ResultLogout(-1);
        }
    };

    private static Activity m_Activity = null;
    /**
     * The same object as m_Activity, set together in SetActivity; used as the context for dialogs
     * and toasts.
     */
    static Context m_Context = null;
    private static View m_Statusbar = null;
    private static View m_ScreenShotBtn = null;
    /**
     * Set to false right after OpenNickNameRegisterDialog posts its event, and set back to true by
     * the nickname dialog's buttons and by the registration callbacks;
     * IsClosedNickNameRegisterDialog reports it.
     */
    static boolean                       mNickNameRegisterDialog;

    /**
     * Returns the cached nickname as Shift_JIS bytes for the native side, falling back to the
     * platform charset if "sjis" is unsupported. Throws NullPointerException while no nickname is
     * cached (LoadMe has not set one since the start or the last logout).
     */
    public static byte[] GetNicknameByte()
    {
        byte[] r;

        try
        {
            r = m_Nickname.getBytes("sjis");
        } catch (UnsupportedEncodingException e)
        {
            r = m_Nickname.getBytes();
        }
        return r;
    }

    /**
     * LoadMe fills the user fields synchronously, while the leaderboard and achievement loads only
     * start here, so both arrays are null when Init returns and are set later by their callbacks.
     */
    public static void Init()
    {
        LoadMe();
        InitLeaderboard();
        InitAchievement();
    }

    public static GreeUser GetGreeUser()
    {
        return m_GreeUser;
    }

    public static String GetUserId()
    {
        return m_UserId;
    }
    public static String GetNickname()
    {
        return m_Nickname;
    }
    /**
     * Stays 0 until LoadMe finds a local user for an authorized session; the logout listener
     * resets it to 0.
     */
    public static int GetUserGrade()
    {
        return m_UserGrade;
    }
    public static String GetAppId()
    {
        return Core.getAppId();
    }
    /**
     * Calls lock on every loaded achievement and ignores the results. Does nothing while
     * m_Achievements is null, which includes the time before the asynchronous load in
     * InitAchievement finishes.
     */
    public static void AllLockAchievements()
    {
        if (m_Achievements != null)
        {
            for(int i=0; i<m_Achievements.length; i++)
            {
                // The outcome of each lock is discarded, so native code gets no report, even on
                // failure.
                m_Achievements[i].lock(
                        new Achievement.AchievementChangeListener()
                        {
                            @Override
                            public void onFailure(int errorCode, HeaderIterator headers, String response)
                            {
                            }

                            @Override
                            public void onSuccess()
                            {
                                
                            }
                        });
            }
        }
    }

    /**
     * Finds the achievement whose getId() equals m_id and unlocks it. On success it reports getId()
     * parsed as an integer to native code with the responder.
     */
    public static class UnlockAchievementObject
    {
        AchievementListener m_lsn;
        String m_id;
        /**
         * Index of the matched achievement, read by the success callback when it fires rather than
         * when unlock is called.
         */
        int    m_no;
        int    mResponder;
        
        UnlockAchievementObject(String id, int r)
        {
            m_id = id;
            mResponder = r;
        }

        void Unlock()
        {
            if (m_Achievements != null)
            {
                for(int i=0; i<m_Achievements.length; i++)
                {
                    // A plain string comparison, so UnlockAchievement(7, r) builds "7" and matches
                    // only an achievement whose getId() is exactly "7". If nothing matches, or the
                    // array is not loaded yet, no unlock is attempted and native code is never
                    // told.
                    if (m_id.equals(m_Achievements[i].getId()))
                    {
                        m_no = i;
                        m_Achievements[i].unlock(
                                new Achievement.AchievementChangeListener()
                                {
                                    @Override
                                    public void onFailure(int errorCode, HeaderIterator headers, String response)
                                    {
                                    }

                                    @Override
                                    public void onSuccess()
                                    {
                                        // getId() is parsed as a number here, so ids must be decimal
                                        // strings, as UnlockAchievement builds them. A non-numeric
                                        // id would throw NumberFormatException on the callback
                                        // thread.
                                        ResultAchievement(new Integer(m_Achievements[m_no].getId()), mResponder);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * The number becomes its decimal string, for example 12 becomes "12". The responder r is
     * passed through untouched and comes back to native code in ResultAchievement after a
     * successful unlock.
     */
    public static void UnlockAchievement(int no, int r)
    {
        String id = new Integer(no).toString();
        UnlockAchievementObject unlck = new UnlockAchievementObject(id,r);

        unlck.Unlock();
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that runs
     * SetActivity, so each posted Evt runs on that thread in posting order.
     */
    static class GreeSdkUtyHandler extends Handler
    
    {
        /**
         * Each subclass stores its arguments at posting time and uses them in run when the handler
         * delivers it.
         */
        static abstract class Evt
        {
            protected abstract void run();
        }

        /**
         * Maps a number to a UI action: 1 opens the share dialog with the app icon and full name,
         * 2 opens the invite dialog with the responder, 3 and 4 launch the dashboard with 1 and 4,
         * and 5 starts the purchase activity. Any other number does nothing.
         */
        static class DspDlg extends Evt
        {
            int        m_no;
            int        mResponder;
    
            DspDlg(int no, int r)
            {
                m_no = no;
                mResponder = r;
            }

            @Override
            protected void run()
            {
                if (m_no == 1)
                {
                    new GreeShareDlg(m_Activity, BitmapFactory.decodeResource(m_Activity.getResources(), R.drawable.icon), m_Activity.getString(R.string.app_fullname)).DispDlg();
                }
                else if (m_no == 2)
                {
                    new GreeInviteDlg(m_Activity,mResponder).DispDlg();
                }
                else if (m_no == 3)
                {
                    net.talveren.asdk.api.ui.DashboardLauncher.launch(m_Activity, 1);
                }
                else if (m_no == 4)
                {
                    net.talveren.asdk.api.ui.DashboardLauncher.launch(m_Activity, 4);
                }
                else if (m_no == 5)
                {
                    // m_UserId and the app id are passed as extras; m_UserId is null if LoadMe has
                    // not cached a user.
                    m_Activity.startActivity(new Intent(m_Activity, net.talveren.asdk.billing.PurchaseActivity.class)
                        .putExtra("user_id", m_UserId).putExtra("app_id", Core.getAppId()));
                }
            }
        }
        
        static class OpenNickNameRegisterDialog extends Evt
        {
            @Override
            protected void run()
            {
                openNickNameRegisterDialog();
            }
        }

        static class DspStatusbar extends Evt
        {
            int m_cmd;

            DspStatusbar(int cmd)
            {
                m_cmd = cmd;
            }

            @Override
            protected void run()
            {
                // m_cmd is View.VISIBLE or View.GONE from SetStatusbar. m_Statusbar is set only by
                // MakeStatusbar, so that must run before this event is delivered.
                m_Statusbar.setVisibility(m_cmd);
            }
        }

        static class DspScrShtBtn extends Evt
        {
            int m_cmd;

            DspScrShtBtn(int cmd)
            {
                m_cmd = cmd;
            }

            @Override
            protected void run()
            {
                View v = m_Activity.findViewById(R.id.gree_screenshot_button);
                // Setting GONE first and then m_cmd leaves the button at m_cmd either way.
                v.setVisibility(View.GONE);
                v.setVisibility(m_cmd);
            }
        }

        /**
         * Defers the login flow to the handler thread; the outcome reaches native code later
         * through ResultLogin with the same responder.
         */
        static class GreeLogin extends Evt
        {
            private int mUserGrade;
            private int mResponder;

            public GreeLogin(
                    int userGrade,
                    int r)
            {
                mUserGrade = userGrade;
                mResponder = r;
            }


            @Override
            protected void run()
            {
                OpenLoginDialog(m_Activity, mUserGrade, mResponder);
            }
        }

        /**
         * Runs Logout on the handler thread; the responder is stored, but the outcome is reported
         * through BaseLogoutListener.
         */
        static class GreeLogout extends Evt
        {
            private int mResponder;

            public GreeLogout(int r)
            {
                mResponder = r;
            }

            @Override
            protected void run()
            {
                Logout(m_Activity, mResponder);
            }
        }

        /**
         * what = -1 tags the message as an Evt carrier; handleMessage runs obj only for that tag
         * and a non-null obj.
         */
        public void SendEVT(Evt evt)
        {
            Message del = new Message();

            del.what = -1;
            del.obj = evt;
            this.sendMessage(del);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Evt evt = (Evt)msg.obj;

            if ((msg.what == -1) && (evt != null))
            {
                evt.run();
            }
        }
    };

    /**
     * Returns at once; the login result arrives later through ResultLogin(result, r), with 1 for
     * success and -1 for failure or cancel.
     */
    public static void ReqLogin(int userGrade, int r)
    {
        GreeSdkUtyHandler.GreeLogin evt = new GreeSdkUtyHandler.GreeLogin(userGrade, r);

        m_Handler.SendEVT(evt);
    }

    /**
     * Clears the logout flag before posting; the result comes back later through ResultLogout.
     */
    public static void ReqLogout(int r)
    {
        m_LogOutProcEnd = 0;

        GreeSdkUtyHandler.GreeLogout evt = new GreeSdkUtyHandler.GreeLogout(r);

        m_Handler.SendEVT(evt);
    }

    interface AchievementListener
    {
        void signalHandler(int no, boolean unlock);
    }

    /**
     * Null until a load succeeds, and null again after a failed load or when InitAchievement runs
     * without an authorized user.
     */
    static Achievement[] m_Achievements = null;

    public static void InitAchievement()
    {
        m_Achievements = null;

        if (net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == true)
        {
            Achievement.loadAchievements(new Achievement.AchievementListListener()
            {
                @Override
                public void onSuccess(int startIndex, int count, Achievement[] achievements)
                {
                    // The callback replaces the whole array, and readers such as
                    // UnlockAchievementObject see it at once.
                    m_Achievements = achievements;
                }

                @Override
                public void onFailure(int errorCode, HeaderIterator headers, String response)
                {
                    m_Achievements = null;
                }
            });
        }
    }

    /**
     * Same lifecycle as m_Achievements: null until loadLeaderboards succeeds, and reset by each
     * InitLeaderboard.
     */
    static Leaderboard[] m_Leaderboards = null;

    public static void InitLeaderboard()
    {
        m_Leaderboards = null;

        if (net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == true)
        {
            Leaderboard.loadLeaderboards(1, 5, new Leaderboard.LeaderboardListener(){
                @Override
                public void onSuccess(int startIndex, int count, Leaderboard[] leaderboards)
                {
                    m_Leaderboards = leaderboards;
                }

                @Override
                public void onFailure(int errorCode, HeaderIterator headers, String response)
                {
                    m_Leaderboards = null;
                }
            });
        }
    }

    /**
     * The score is sent without waiting for an answer, and both success and failure are ignored,
     * so native code gets no confirmation.
     */
    public static void SendScore(String leaderboardId, long score)
    {
        Leaderboard.createScore(leaderboardId, score, new Leaderboard.ScoreListener()
        {
            @Override
            public void onSuccess()
            {
                
            }

            @Override
            public void onFailure(int errorCode, HeaderIterator headers, String response)
            {
                
            }
        });
    }

    /**
     * no is the place of the leaderboard among those InitLeaderboard loaded; a slot not loaded
     * sends a null leaderboard id. A no outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static void SendScoreApp(int no, long score)
    {
        // With three leaderboards loaded, slots 0 to 2 get their ids and slots 3 and 4 stay null,
        // so SendScoreApp(1, s) sends s to the second loaded leaderboard and SendScoreApp(4, s)
        // sends it with a null id.
        String    id[]  = new String[5];

        for (int i = 0; m_Leaderboards != null && i < m_Leaderboards.length; i++)
        {
            id[i] = m_Leaderboards[i].getId();
        }
        SendScore(id[no], score);
    }

    public static native void PaymentStart(byte itemId[], int value, int currency);
    public static native void PaymentFinish(int isSuccess, byte itemId[], int value, int currency);
    /**
     * result is 1 on success and -1 on error or cancel. responder is the value native code passed
     * in, echoed back unchanged.
     */
    public static native void ResultLogin(int result, int responder);
    public static native void ResultLogout(int result);
    public static native void ResultAchievement(int no, int responder);

    /**
     * The three byte arrays are decoded as Shift_JIS; if that charset is unsupported, the matching
     * string becomes null after printing the stack trace. The item id becomes its decimal string,
     * and GreePayment gets the activity, a fixed callback address, the decoded strings, and price,
     * value and currency unchanged.
     */
    public static void PurchaseItem(int itemId, byte itemName[], byte imageName[], byte description[], int price, int value, int currency)
    {
        String id = Integer.toString(itemId);
        String name;

        try
        {
            name = new String(itemName, "SJIS");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            name = null;
        }

        String image;

        try
        {
            image = new String(imageName, "SJIS");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            image = null;
        }

        String desc;

        try
        {
            desc = new String(description, "SJIS");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            desc = null;
        }

        // The decoded image name is appended to a fixed base address; a null image would append
        // the text "null".
        String imageUrl = "http://203.0.113.10/act/image/" + image;

        new GreePayment(m_Activity, "http://203.0.113.10/act/callback.php", id, name, price, imageUrl, desc, value, currency);
    }

    /**
     * Must be called before anything is posted. The Handler here is created on the calling thread,
     * which needs a Looper, or the Handler constructor throws.
     */
    public static void SetActivity(Activity activity)
    {
        m_Activity = activity;
        m_Context = m_Activity;
        m_Handler = new GreeSdkUtyHandler();
        
    }

    /*
     * 
     * GREE SDKがログイン済か調べる。
     * 
     */
    public static boolean greeIsLogin()
    {
        // Both checks are needed: right after authorization, but before LoadMe has cached an id,
        // this still returns false.
        boolean r = false;

        if ((net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == true)
                && (GetUserId() != null))
        {
            r = true;
        }
        return r;
    }

    /*
     * 
     * ニックネーム登録
     * 
     */
    static public void OpenNickNameRegisterDialog()
    {
        // The event is only queued, so the dialog opens later on the handler thread; the flag is
        // cleared here, after posting.
        GreeSdkUtyHandler.Evt evt = new GreeSdkUtyHandler.OpenNickNameRegisterDialog();

        m_Handler.SendEVT(evt);
        mNickNameRegisterDialog = false;
    }

    /**
     * Returns false from the time OpenNickNameRegisterDialog is called until a dialog button or a
     * registration callback sets the flag.
     */
    private static boolean IsClosedNickNameRegisterDialog()
    {
        return mNickNameRegisterDialog;
    }

    /**
     * Reads the SDK's local user directly rather than the cached fields. Returns -1 when not
     * logged in, 2 for any grade other than 1, 0 for grade 1 without a nickname, and 1 for grade 1
     * with one.
     */
    public static int IsNickNameRegistered()
    {
        int r = 1;

        if (greeIsLogin() == true)
        {
            GreeUser user = PlatformSdk.getLocalUser();

            if (user.getUserGrade() == 1)
            {
                if (user.isNicknameRegistered() == false)
                {
                    r = 0;
                }
            } else
            {
                r = 2;
            }
        } else
        {
            r = -1;
        }
        return r;
    }

    /**
     * Runs on the handler thread. It shows a text field with the cached nickname as hint; OK with
     * text asks for confirmation and then registers the name, and OK with empty text shows the
     * prompt again as a one-button dialog.
     */
    public static void openNickNameRegisterDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
         
        // アイコン 
        builder.setIcon(R.drawable.icon);
         
        // タイトル 
        builder.setTitle(R.string.app_fullname);
         
        // 表示するテキスト 
        builder.setMessage(new String("ニックネームを入力してください。"));

        EditText edit = new EditText(m_Context);
        // When no nickname is cached, m_Nickname is null and the field shows no hint.
        edit.setHint(m_Nickname);
        builder.setView(edit);

        final EditText text = edit;
        
         
        // OKボタン 
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
     
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 
                final String nickName = text.getText().toString();
                
                // Only an empty string is refused, so a name of spaces passes to the confirmation
                // step.
                if (nickName.length() > 0)
                {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
                    // アイコン 
                    builder2.setIcon(R.drawable.icon);
                     
                    // タイトル 
                    builder2.setTitle(R.string.app_fullname);
                     
                    // 表示するテキスト 
                    builder2.setMessage(new String("ニックネーム「" + nickName + "」を登録しますか？"));

                    builder2.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Registration is asynchronous; on success LoadMe reloads the user, so
                            // m_Nickname and GetNicknameByte reflect the new name.
                            PlatformSdk.getLocalUser().registerNickname(nickName, new GreeUser.NicknameListener()
                            {
                                @Override
                                public void onSuccess(String nickname)
                                {
                                    Toast.makeText(m_Context, "成功しました。", Toast.LENGTH_SHORT).show();
                                    LoadMe();
                                    mNickNameRegisterDialog = true;
                                }

                                @Override
                                public void onFailure(int errCode, HeaderIterator headers, String responseBody)
                                {
                                       Toast.makeText(m_Context, "失敗しました。", Toast.LENGTH_SHORT).show();
                                       mNickNameRegisterDialog = true;
                                }
                               });
                        }
                       });
                    // Cancelling the confirmation leaves nothing registered; the flag is already
                    // true from the outer OK handler.
                    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                         
                        }
                      });
                    builder2.show();
                }
                else
                {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
                    // アイコン 
                    builder2.setIcon(R.drawable.icon);
                     
                    // タイトル 
                    builder2.setTitle(R.string.app_fullname);
                     
                    // 表示するテキスト 
                    builder2.setMessage(new String("ニックネームを入力してください。"));

                    builder2.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                       }); 
                    builder2.show();
                }
                // This runs right after the second dialog is shown, so the flag turns true before
                // the user answers the confirmation or registration finishes.
                dialog.dismiss();
                mNickNameRegisterDialog = true;
            }
        });
         
        // キャンセルボタン 
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
     
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 
                // Clears the typed text before cancelling and marks the dialog closed.
                text.setText("");
                dialog.cancel();
                mNickNameRegisterDialog = true;
            }
        });
        builder.show();
    }
    
    /**
     * true maps to View.VISIBLE and false to View.GONE; the change happens when the handler runs
     * the event.
     */
    public static void SetScrShotBtn(boolean b)
    {
        GreeSdkUty.GreeSdkUtyHandler.Evt eventsc;

        if (b == true)
        {
            eventsc = new GreeSdkUtyHandler.DspScrShtBtn(View.VISIBLE);
        } else
        {
            eventsc = new GreeSdkUtyHandler.DspScrShtBtn(View.GONE);
        }
        m_Handler.SendEVT(eventsc);
    }

    /**
     * Same mapping as SetScrShotBtn. The event needs m_Statusbar, which exists only after
     * MakeStatusbar.
     */
    public static void SetStatusbar(boolean b)
    {
        GreeSdkUty.GreeSdkUtyHandler.Evt event;

        if (b == true)
        {
            event = new GreeSdkUtyHandler.DspStatusbar(View.VISIBLE);
        } else
        {
            event = new GreeSdkUtyHandler.DspStatusbar(View.GONE);
        }
        m_Handler.SendEVT(event);
    }

    /*
     * 
     * ダイアログを番号で呼ぶ、パラーメータはnumとresponse。
     * 
     */
    public static void DispDlg(int num, int r)
    {
        GreeSdkUtyHandler.DspDlg evt = new GreeSdkUtyHandler.DspDlg(num, r);

        m_Handler.SendEVT(evt);
    }

    /**
     * These wrappers fix the DspDlg number: share 1, invite 2, dashboard 3, achievements 4, wallet
     * 5; only invite passes a caller's responder.
     */
    public static void OpenShareDialog()
    {
        DispDlg(1, 0);
    }

    public static void OpenInviteDialog(int r)
    {
        DispDlg(2, r);
    }

    static void OpenDashboard()
    {
        DispDlg(3, 0);
    }

    public static void OpenAchivementDialog()
    {
        DispDlg(4, 0);
    }

    public static void OpenWalletDialog()
    {
        DispDlg(5, 0);
    }

    /**
     * Builds a GreeUtyGetNickName with the id and responder and starts its request.
     */
    public static void GetNickName(String id, int r)
    {
        GreeUtyGetNickName      greereq = new GreeUtyGetNickName(id, r);

        greereq.GetNickName();
    }

    /**
     * Builds a GreeUtyIgnoreChk with the id, count and responder and starts its check.
     */
    public static void IgnoreCheck(String id, int cnt, int r)
    {
        GreeUtyIgnoreChk greereq = new GreeUtyIgnoreChk(id, cnt, r);

        greereq.Check();
    }

    /**
     * Only m_GreeUser is cleared up front. When there is no authorized user or no local user,
     * m_Nickname, m_UserGrade and m_UserId keep their previous values; the logout listener is what
     * nulls them.
     */
    public static void LoadMe()
    {
        m_GreeUser = null;

        if (net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == true)
        {
            m_GreeUser = PlatformSdk.getLocalUser();
            
            if (m_GreeUser != null)
            {
                m_Nickname = m_GreeUser.getNickname();
                m_UserGrade = m_GreeUser.getUserGrade();
                m_UserId = m_GreeUser.getId();
            }
        }
    }

    /**
     * Inflates the view without a parent, so the caller must add the returned view to a layout
     * itself. The stored reference is what DspStatusbar later shows or hides.
     */
    public static View MakeStatusbar(Activity a)
    {
        LayoutInflater inflater = a.getLayoutInflater();
        m_Statusbar = inflater.inflate(R.xml.greesbar, null);

        return m_Statusbar;
    }
    
/*
 * 
 * 以後ログインダイアログ、ログアウトダイアログの処理
 * 
 */
    static void Logout(Activity activity, int r)
    {
        // Success, cancel and error are all handled in BaseLogoutListener, which reports through
        // ResultLogout.
        net.talveren.asdk.api.auth.AuthApi.logout(activity, BaseLogoutListener);
    }

    static void OpenLoginDialog(Activity activity, int userGrade, final int r)
    {
        // Proceeds when a positive grade is requested, or when grade 0 is requested and the SDK
        // is available. Any other case returns without calling ResultLogin.
        boolean avairable = net.talveren.asdk.api.auth.AuthApi.isLocalUserAvailable();

        // GREE SDKのログインが完了していたら、知らせだけをしてあげる。
        // 完了していなくて、ログインしてあげるのなら処理を始めよう。
        if ((userGrade > 0)
                || (avairable
                        && (userGrade == 0)))
        {
            int greegrade;

            // Example: userGrade 3 asks the SDK for grade 2, userGrade 1 asks for 1, and userGrade
            // 0 with the SDK available also asks for 1.
            if (userGrade > 1)
            {
                greegrade = 2;
            } else
            {
                greegrade = 1;
            }
            // An already authorised user is reported as success without a dialog.
            if (net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == true)
            {
                Init();
                ResultLogin(1, r);
            } else
            {
                // onAuthorized reloads everything through Init, while onUpdateLocalUser reloads
                // only the user through LoadMe; both report success to native code with the same
                // responder.
                net.talveren.asdk.api.auth.AuthApi.authorize(activity,
                                   new net.talveren.asdk.api.auth.AuthApi.AuthorizeListener()
                                   {
                                       // 認証完了したときの動作
                                       public void onAuthorized()
                                       {
                                           Init();
                                           ResultLogin(1, r);
                                       }
                                       // 認証中に失敗したときの動作
                                       public void onError()
                                       {
                                           ResultLogin(-1, r);
                                       }
                                       // 認証中にキャンセルしたときの動作
                                       public void onCancel()
                                       {
                                           ResultLogin(-1, r);
                                       }
                                       }, new net.talveren.asdk.api.auth.AuthApi.LocalUserListener()
                                       {
                                           // ローカルデータから、GREE SDKに設定できたときの動作
                                           public void onUpdateLocalUser()
                                           {
                                               LoadMe();
                                               ResultLogin(1, r);
                                       }
                                       }, greegrade);
            }
        }
    }

    /**
     * Unlike OpenLoginDialog, this sends no result to native code. A failed or cancelled
     * authorization posts a FinishTask to RuntimeState.mainActivity.mHanlder, and an already
     * authorized user goes straight to Init.
     */
    static void OpenLoginDlg(Activity activity)
    {
        m_LogOutProcEnd = 0;

        if (net.talveren.asdk.api.auth.AuthApi.isAuthorizedUser() == false)
        {
            net.talveren.asdk.api.auth.AuthApi.authorize(activity,
                               new net.talveren.asdk.api.auth.AuthApi.AuthorizeListener()
                               {
                                   // 認証完了したときの動作
                                   public void onAuthorized()
                                   {
                                       Init();
                                   }
                                   // 認証中に失敗したときの動作
                                   public void onError()
                                   {
                                    RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new FinishTask());
                                   }
                                   // 認証中にキャンセルしたときの動作
                                   public void onCancel()
                                   {
                                       RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new FinishTask());
                                   }
                                   }, new net.talveren.asdk.api.auth.AuthApi.LocalUserListener()
                                   {
                                       // ローカルデータから、GREE SDKに設定できたときの動作
                                       public void onUpdateLocalUser()
                                       {
                                   }
                                   });
        } else
        {
            Init();
        }
    }
}
