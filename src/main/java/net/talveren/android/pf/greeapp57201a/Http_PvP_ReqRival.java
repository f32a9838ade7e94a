/*
 * Requests rival candidates for the current user within a level range and streams their user ids
 * to native code through Result. There is one call per element of the user array, then a closing
 * call where index equals count and userId is null. A failure call carries index and count 0, with
 * -1 for a non-OK status, -2 for an unparseable reply or -3 for no data.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Http_PvP_ReqRival extends RequestTask {

	private int minLevel;
	private int maxLevel;
	private boolean fame;
	private int tag;
	
	Http_PvP_ReqRival(int min, int max, boolean fame, int tag) {
		this.minLevel = min;
		this.maxLevel = max;
		this.fame = fame;
		this.tag = tag;
	}

	@Override
	final void execute() {

		String user_id = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", user_id);
		jsonMap1.put("min", minLevel);
		jsonMap1.put("max", maxLevel);
		// The flag is sent as an integer, 1 for true and 0 for false.
		int famei = (fame == true) ? 1 : 0;
		jsonMap1.put("fame", famei);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/PvPReqRival.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					JSONArray userArray = obj.getJSONArray("user");
					int userNum = userArray.length();
					for ( int ii = 0 ; ii < userNum ; ii++ ) {
						JSONObject subObj = userArray.getJSONObject(ii);
						String userId = subObj.getString("user_id");
						Result(1, ii, userNum, userId, tag);
					}
					Result(1, userNum, userNum, null, tag);
				}
				else {
					Result(-1, 0, 0, null, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, 0, 0, null, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, 0, 0, null, tag);
		}
	}

	native void Result(int status, int index, int count, String userId, int tag);
}
