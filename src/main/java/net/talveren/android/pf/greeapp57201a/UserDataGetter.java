/*
 * Fetches a user's profile record, with friend cap, level and two data blobs, and passes it to
 * Result, or reports a failure status to onError. Unlike the other getters, this one reports
 * success with status 0. The other codes are 1 or 2 from the detail field, -1 for a non-OK status,
 * -2 for bad JSON and -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class UserDataGetter extends RequestTask {
	
	protected abstract int Result(int sts, byte[] userId, int friend_cap, int level, byte[] publicdata, byte[] privatedata, int context);
	protected abstract void onError(int status);
	
	int type;
	String userId;
	int tag;
	
	/**
	 * A null or empty UserId falls back to the current user, read once here.
	 */
	UserDataGetter(int Type, String UserId, int Tag) { 
		type = Type;
		if (UserId == null || UserId.equals("")) {
			userId = GreeSdkUty.GetUserId();
		} else {
			userId = UserId;
		}
		tag = Tag;
	}
	
	@Override
	final void execute() {
		final String url = "http://203.0.113.10/act/UserDataReq.php?json=";
		int sts = 0;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("type", type);
		String param = new JSONObject(params).toString();
		HttpIf httpIf = new HttpIf();
		byte[] reply = httpIf.httpGet(url, param, 2, 1);
		if (reply != null) {
			try {
				String replyString = new String(reply);
				JSONObject jsonObj = new JSONObject(replyString);
				if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
					int detail = jsonObj.getInt("detail");
					// sts starts at 0, so a detail value other than 0, 1 or -1 also takes the
					// success path.
					if (detail == 0) {
						sts = 0;
					} else if (detail == 1) {
						sts = 1;
					} else if (detail == -1) {
						sts = 2;
					}
					if (sts == 0) {
						String userId2 = jsonObj.getString("user_id");
						int friendcap = jsonObj.getInt("account");
						int level = jsonObj.getInt("lv");
						String publicdata = jsonObj.getString("public_dat");
						String privatedata = jsonObj.getString("privat_dat");
						// public_dat is always Base64-decoded; privat_dat of one character or less
						// is passed as raw bytes instead.
						byte pd1[] = HttpIf.fromBase64(publicdata);
						byte pd2[];
						if(privatedata.length() > 1) {
							pd2 = HttpIf.fromBase64(privatedata);
						} else {
							pd2 = privatedata.getBytes();
						}
						Result(sts, userId2.getBytes(), friendcap, level, pd1, pd2, tag);
					} else {
						onError(sts);
					}
				} else {
					onError(-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(-2);
			}
		} else {
			onError(-3);
		}
	}

}
