/*
 * Uploads the current user's level, friend cap and two data blocks. The constructor fills these by
 * calling the subclass's NvGetUserEntryData and Base64-encodes both byte buffers, so execute sends
 * that snapshot rather than any later state. NvResult gets 1 for an OK status, -1 for any other
 * status, -2 for bad JSON and -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class UserDataSetter extends RequestTask {
	
	protected abstract int NvGetUserEntryData(int []userData, byte []cmnData, byte []indData);
	protected abstract int NvResult(int sts);
	
	int level;
	int friendCap;
	String publicData;
	String privateData;
	
	/**
	 * NvGetUserEntryData runs inside this constructor, before any subclass field initializers. It
	 * receives an 8-int array, of which only slots 0 (level) and 1 (friend cap) are read, and
	 * buffers of exactly commonSize and indeSize bytes.
	 */
	UserDataSetter(int commonSize, int indeSize) { 
		int userData[] = new int[8];
		byte ByteCommon[] = new byte[commonSize];
		byte ByteFree[] = new byte[indeSize];
		NvGetUserEntryData(userData, ByteCommon, ByteFree);
		level = userData[0];
		friendCap = userData[1];
		publicData = HttpIf.toBase64(ByteCommon);
		privateData = HttpIf.toBase64(ByteFree);
	}
	
	@Override
	final void execute() {
		final String url = "http://203.0.113.10/act/SetUserData.php?json=";
		String userId = GreeSdkUty.GetUserId();
		
		Map<String, Object> params = new HashMap<String, Object>();
	    params.put("user_id", userId);
	    params.put("lv", level);
	    params.put("friend_cap", friendCap);
	    params.put("public_dat", publicData);
	    params.put("privat_dat", privateData);
	    String param = new JSONObject(params).toString();
		HttpIf httpIf = new HttpIf();
		byte[] reply = httpIf.httpGet(url, param, 2, 1);
		if (reply != null) {
			try {
				String replyString = new String(reply);
				JSONObject jsonObj = new JSONObject(replyString);
				if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
					NvResult(1);
				} else {
					NvResult(-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				NvResult(-2);
			}
		} else {
			NvResult(-3);
		}
	}

}
