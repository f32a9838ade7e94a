/*
 * Shows the platform invite dialog and reports the chosen users. DispDlg sends an empty message to
 * HdOpen, which creates and shows an InviteDialog whose events go to HdEvent. On event 2 the
 * response JSON is parsed and ReceiveInviteUserID is called once per entry of
 * data.recipient_user_ids, then once more with null, and GlobalFlags.init runs.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GreeInviteDlg{

	Context m_Cntext;

	int mResponder;
	
	// コンストラクタ
	GreeInviteDlg(Context parent_context,int responder){

		m_Cntext = parent_context;
		mResponder = responder;

	}

	//
	// メイン処理
	//
	void DispDlg(){

		MKDLG l_PayDlg = new MKDLG();
		l_PayDlg.show();
		
	}

	class MKDLG{

		
		//メインスレッドでダイアログオープン処理サポート
		private HdOpen m_HdOpen = new HdOpen();

		/**
		 * Built with the no-argument Handler constructor, so the dialog is created on the looper
		 * of the thread that made the MKDLG.
		 */
		class HdOpen extends Handler{
			@Override
			public void handleMessage(Message msg){

            	
				net.talveren.asdk.api.ui.InviteDialog delegate = new net.talveren.asdk.api.ui.InviteDialog(m_Cntext);
			    delegate.setHandler(new HdEvent());
			    delegate.show();

			}
		}

		class HdEvent extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 2:
                    if (msg.obj != null) {
                        String re = msg.obj.toString();
                        receiveInviteUserID(re);
                    }
                    // Runs whether or not msg.obj is null, so the null call always follows any
                    // ids.
                    ReceiveInviteUserID(null, mResponder);
                    GlobalFlags.init();
                    break;
                default:
                    break;
                }
            }
        }

        protected native int ReceiveInviteUserID(String rev,int responder);
		
		//
		// メイン処理を行う(外部呼び出し用)
		//
		void show(){

			m_HdOpen.sendEmptyMessage(1);
		}
		
		
 	    void receiveInviteUserID(String resp) {
	        try {
	            JSONObject jObj = new JSONObject(resp);
	            if (!jObj.isNull("data")) {
	                JSONObject data = jObj.optJSONObject("data");

	                int l,len;
	                String userID;
	                if (!data.isNull("recipient_user_ids")) {
	                    JSONArray userIDs = data.getJSONArray("recipient_user_ids");
	                    
	                    len = userIDs.length();
	                	for(l=0;l<len;l++){
		                    // Ids are sent one call each in array order; a JSONException stops
		                    // parsing and is only printed, and HdEvent still makes the null call.
		                    userID = (String)userIDs.get(l);
		                    ReceiveInviteUserID(userID, mResponder);
	                	}
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    }
		
	}

}
