/*
 * Starts server requests and user-log saving without blocking the caller, and returns nothing.
 * Most static methods wrap the matching request object in a one-element RequestTask array and give
 * it to a new TaskRunner, whose background thread calls execute once. The request class then does
 * the network work and reports its result itself. HttpAddUserLog instead posts a LogTask to the
 * static SenderHandler, which saves the entry on that handler's thread. An HttpSender must
 * therefore be constructed before HttpAddUserLog is called, so that the handler exists.
 */
package net.talveren.android.pf.greeapp57201a;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

class HttpSender {

    /**
     * Shared by every static call but assigned only in the constructor. Each new HttpSender
     * replaces it, and the handler belongs to the Looper of the thread that built it.
     */
    private static SenderHandler mHandler;
    
    public HttpSender() {
        mHandler = new SenderHandler();
    }

    /**
     * send user log.
     * 
     * @param message
     *            custom message.
     * @param eventCategory
     *            event category.
     * @param eventId
     *            event id.
     * @param subEventId
     *            sub event id.
     * @param eventDivision
     *            event division.
     */
    public static void HttpAddUserLog(String message, int eventCategory, int eventId,
            int subEventId, int eventDivision)
    {
        
        // LogTask is an inner class of SenderHandler, so it is created through the handler
        // instance; if mHandler is still null, this throws before anything is saved.
        final SenderHandler.SenderTask task = mHandler.new LogTask(message, eventCategory, eventId, subEventId, eventDivision);

        // Calls the overload that takes a SenderTask, not Handler.post(Runnable), so the task
        // reaches handleMessage as message -1.
        mHandler.post(task);
        
    }

    /**
     * send battle reward.
     */
    public static void HttpBattleReward(int isvictory, int getBattleReward){

        HttpSender.TaskRunner task = new TaskRunner();
        // The array is passed as the varargs array itself, which is what lets doInBackground cast
        // it back to RequestTask[].
        task.execute(new RequestTask[]{new Http_BattleReward(isvictory,getBattleReward)});

    }

    /**
     * Entry battle data
     * @param score
     * @param user_level
     * @param text
     */
    public static void HttpEntryData(int score, int user_level,byte[] text,int battleMode)
    {
        HttpSender.TaskRunner task      = new HttpSender.TaskRunner();
                               task.execute(new RequestTask[]{new Http_EntryData(score, user_level,text,battleMode)});
    }
    
    /**
     * Entry user data
     * @param fame
     * @param can_friend
     */
    public static void HttpEntryUserData(int fame, int can_friend){

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_EntryUserData(fame, can_friend)});

    }

    /**
     * Get Fame List
     * @param user_id
     * @param page
     */
    public static void HttpFameGet(String user_id, int page) {
        // A null or empty id falls back to the current user's id.
        if (user_id == null || user_id.length() == 0) {
            user_id = GreeSdkUty.GetUserId();
        }
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_FameGet(user_id, page)});
    }

    /**
     * 
     * @param color
     * @param text
     */
    public static void HttpFameSet(int color,int text){

        HttpSender.TaskRunner task = new TaskRunner();
        // Always uses the current user's id; no parameter selects another user.
        task.execute(new RequestTask[]{new Http_FameSet(GreeSdkUty.GetUserId(),color,text)});

    }
    
    /**
     * get Friend List / data
     * @param flg
     */
    public static void HttpFriendInf(int flg) {
        
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_FriendInf(flg)});
    }

    /**
     * Get Data List
     * 
     * @param user_id
     * 
     */
    public static void HttpGetData(int _param,String user_id,int search_num){

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_GetData(_param,user_id,search_num)});

    }
    
    /**
     * get file.
     * 
     * @param url
     *          download url.
     * @param identifier
     *          an identifier for this request.
     */
    public static void HttpGetFile( String url, int identifier )
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_GetFile(url, identifier)});
    }

    /**
     * Get Registration Code Reward
     * 
     */
    public static void HttpGetRegistCode(String json, int resp)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_GetRegistCode(json, resp)});
    }
    
    /**
     * 
     * @param param
     */
    public static void HttpGetServerDate(int param){
        
            HttpSender.TaskRunner task = new HttpSender.TaskRunner();
            task.execute(new RequestTask[]{new Http_GetServerDate(param)});
    
    }

    /**
     * Get Notice
     * 
     */
    public static void HttpNotice(int list_step){
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_Notice(list_step)});
    }

    /**
     * send inquiry.(payment id)
     * 
     * @param payment_id
     *            payment id.
     * @param buy_value
     *            buy values.
     * @param param_list
     *            parameter of submit data.
     *            
     */
    public static void HttpPaymentIdInquiry(String payment_id, String buy_value, byte[] param_list,int flg,int param)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_PaymentIdInquiry(payment_id, buy_value, param_list, flg,param)});
    }
    
    /**
     * Get Present List
     *
     */
    public static void HttpPresentList(int flg){

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_PresentList(flg)});

    }

    /**
     * Set Present List
     * 
     */
    public static void HttpPresentSet(String user_id,int num,int kind,int amount,String message,int flg){

        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_PresentSet(user_id, num, kind, amount, message, flg)});

    }

    /**
     * Use Present List
     * @param use_count
     * @param not_save
     */
    public static void HttpPresentUse(int use_count,int not_save){

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_PresentUse(use_count,not_save)});

    }
    
    /**
     * get my score data.
     * 
     * @param flg
     *          identifier.
     */
    public static void HttpPvPGetScore( int flg )
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_PvP_GetScore(flg)});
    }
    
    /**
     * request rival data.
     * 
     * @param max_fame
     *          max value for fame.
     * @param min_fame
     *          min value for fame.
     * @param equal
     *          equal fame.
     * @param flg
     *          identifier
     */
    public static void HttpPvPReqRival(int max_fame,int min_fame,boolean equal,int flg)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        // min_fame is passed before max_fame, the reverse of this method's parameter order.
        task.execute(new RequestTask[]{new Http_PvP_ReqRival(min_fame, max_fame, equal, flg)});
    }
    
    public static void HttpPvPSetScore(String _gid, int color, int text, String benc_data, int flg)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        
            task.execute(new RequestTask[]{new Http_PvP_SetScore(_gid, color,text, benc_data, flg)});

    }

    /**
     *
     * @param flag
     */
    public static void HttpRankingGetLeaderBoard1(int start,int leaderboard_type,int num,int flag)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_Ranking_GetLeaderBoard1(start,leaderboard_type,num,flag)});
    }

    /**
     *
     * @param flag
     */
    public static void HttpRankingGetLeaderBoard2(int start,int leaderboard_type,int num,int dmy1,int flag)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_Ranking_GetLeaderBoard2(start,leaderboard_type,num,dmy1,flag)});
    }

    /**
     *
     * @param flag
     * @param user_id
     */
    public static void HttpRankingGetLeaderBoard3(int start,int leaderboard_type,int num,int user_id,int flag)
    {
            HttpSender.TaskRunner task = new HttpSender.TaskRunner();
            task.execute(new RequestTask[]{new Http_Ranking_GetLeaderBoard3(start,leaderboard_type,num,user_id,flag)});
    }

    /**
     *
     * @param user_id
     */
    public static void HttpRankingGetRank(int start,String _gid,int leaderboard_type,int num,int user_id)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_Ranking_GetRank(start,_gid,leaderboard_type,num,user_id)});
    }

    /**
     *
     * @param flag
     * @param user_id
     */
    public static void HttpRankingGetSummary( int flag, int user_id)
    {
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_Ranking_GetSummary(flag,user_id)});
    }

    /**
     *
     * @param mode
     * @param cmd
     * @param score
     * @param text
     * @param padsize
     * @param dmy1
     * @param dmy2
     */
    public static void HttpRankingSetScoreData(int mode,int cmd,int score,int text,int padsize,int dmy1,int dmy2,byte[] buffer,int user_id)
    {
        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_Ranking_SetScoreData(mode,cmd,score,text,padsize,dmy1,buffer,user_id)});
    }

    /**
     * 
     * @param num
     */
    
    public static void HttpRecommendedFriend(int num){
        
            HttpSender.TaskRunner task = new HttpSender.TaskRunner();
            task.execute(new RequestTask[]{new Http_RecommendedFriend(num)});
    
    }
    
    /**
     * Request User's Data
     * 
     * @param userid
     * 
     */

    
    public static void HttpRequestUserData(int _param, String userid, int flg) {

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_RequestUserData(_param, userid, flg)});

    }

    /**
     * 
     * @param add_inf
     * @param resp
     */
    public static void HttpSendFriendRequest(String add_inf,int resp){
        
        HttpSender.TaskRunner task = new HttpSender.TaskRunner();
        task.execute(new RequestTask[]{new Http_SendFriendRequest(add_inf, resp)});
    
    }
    
    public static void HttpSendUserLog() {

        HttpSender.TaskRunner task = new TaskRunner();
        // Runs LogSender through the same background TaskRunner path as the request methods.
        task.execute(new RequestTask[]{new LogSender()});

    }

    public static void HttpSetFriendStatus(String new_status, int id_list, int flg) {

        HttpSender.TaskRunner task = new TaskRunner();
        task.execute(new RequestTask[]{new Http_SetFriendStatus(new_status, id_list, flg)});

    }

    /**
     * Raw AsyncTask. An AsyncTask instance can be executed only once, so every call builds a new
     * runner.
     */
    static final class TaskRunner extends AsyncTask
    {
        public TaskRunner() {}

        @Override
        protected final Object doInBackground(Object[] param) {
            ((RequestTask[])param)[0].execute();
            return null;
        }
    }

    /**
     * This is an inner class, so it needs an enclosing HttpSender, which is why it is built in the
     * constructor.
     */
    final class SenderHandler extends Handler
    {
        public final void post(SenderTask task)
        {
            final Message msg = new Message();
            // -1 marks messages that carry a SenderTask; handleMessage ignores any other what
            // value and a null obj.
            msg.what = -1;
            msg.obj = task;
            this.sendMessage(msg);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            final SenderTask task= (SenderTask) msg.obj;
            if (msg.what == -1 && task != null)
                task.run();
            return;
        }

        final class LogTask extends SenderTask
        {
            String msg;
            int category, eventid, subeventid, division;
            
            public LogTask( String msg, int category, int eventid, int subeventid, int division )
            {
                this.msg = msg;
                this.category = category;
                this.eventid = eventid;
                this.subeventid = subeventid;
                this.division = division;
            }

            @Override
            protected final void run()
            {
                // Runs on the handler's thread, in the order the entries were posted.
                UserDataFile.saveUserData( msg, category, eventid, subeventid, division );
            }
        }

        /**
         * Base type for work queued through post; each subclass supplies run.
         */
        abstract class SenderTask
        {
            protected abstract void run();
        }
    }
}
