/*
 * Fetches users recommended to the current user and streams them to NvResult one per call, each
 * with the total count and its index. An end call follows whose index equals the count and whose
 * arrays are null. Detail -1 gives one zero-count call instead. Failures go to onError: -1 for a
 * non-OK status, -2 for bad JSON, -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class RecommendedFriendGetter extends RequestTask {
	
	protected abstract int NvResult(int sts, int friendCount, int index, byte[] userId, int level, byte[] userData, int context);
	protected abstract void onError(int status);
	
	int type;
	int tag;
	
	RecommendedFriendGetter(int tag) { 
		// type is always 0 and goes into the request as a JSON number.
		type = 0;
		this.tag = tag;
	}
	
	@Override
	final void execute() {
		final String url = "http://203.0.113.10/act/RecommendedFriend.php?json=";
		
		String userId = GreeSdkUty.GetUserId();
		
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
					if (detail == -1) {
						// おすすめユーザー無し
						NvResult(1, 0, 0, null, 0, null, tag);
					} else {
						JSONArray json_array = jsonObj.getJSONArray("friend_inf");
						int inviteCount = json_array.length();
						// An empty list skips the loop and leaves only the end call with count and
						// index 0.
						if (inviteCount > 0) {
							for (int loop = 0; loop < inviteCount; ++loop) {
								JSONObject json_object = json_array.getJSONObject(loop);
								String userId2 = json_object.getString("user_id");
								int level = json_object.getInt("lv");
								String data = json_object.getString("data");
								byte userData[] = HttpIf.fromBase64(data);
                                // The user id is sent as Shift_JIS bytes, or as default-charset
                                // bytes if that encoding is unsupported; the data is always
                                // Base64-decoded.
                                try {
        							NvResult(1, inviteCount, loop, userId2.getBytes("sjis"), level, userData, tag);
                                } catch (UnsupportedEncodingException e) {
                                    NvResult(1, inviteCount, loop, userId2.getBytes(), level, userData, tag);
                                }
							}
						}
						NvResult(1, inviteCount, inviteCount, null, 0, null, tag);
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
