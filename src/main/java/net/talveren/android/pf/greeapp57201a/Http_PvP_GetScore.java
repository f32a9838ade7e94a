/*
 * Fetches the current user's PvP score entries and streams them to native code through Result.
 * There is one call per element of scores with its index and count, then a closing call with index
 * equal to count and null strings. A failure sends a single call with index and count 0 and code
 * -1 for a non-OK status, -2 for an unparseable reply or -3 for no data. tag is echoed throughout.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Http_PvP_GetScore extends RequestTask {

	Http_PvP_GetScore(int tag) {
		this.tag = tag;
	}

	// 引数
	int tag;
	
	@Override
	final void execute() {

		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/PvPGetScore.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					JSONArray userArray = obj.getJSONArray("scores");
					int userNum = userArray.length();
					for ( int ii = 0 ; ii < userNum ; ii++ ) {
						JSONObject subObj = userArray.getJSONObject(ii);
						// This per-entry status is separate from the top-level one checked above.
						// A missing field drops into -2 after earlier entries were already
						// delivered.
						int statuc = subObj.getInt("status");
						String enemyId = subObj.getString("enemy_id");
						String lastupdate = subObj.getString("lastupdate");
						
						Result(1, ii, userNum, statuc, enemyId, lastupdate, tag);
					}
					Result(1, userNum, userNum, 0, null, null, tag);
				}
				else {
					Result(-1, 0, 0, 0, null, null, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, 0, 0, 0, null, null, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, 0, 0, 0, null, null, tag);
		}
	}

	native void Result(int result, int index, int count, int status, String eid, String updt, int tag);
}
