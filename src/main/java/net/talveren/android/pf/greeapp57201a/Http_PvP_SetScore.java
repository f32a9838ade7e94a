/*
 * Builds a JSON record of one PvP result for the current user and sends it with HttpIf.httpGet to
 * PvPSetScore.php. It then reads the reply's "status" and reports a result code, together with the
 * caller's tag, to native code through Result.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the result of a PvP battle against enemyId (PvPSetScore.php), which PvPGetScore.php lists.
 */
class Http_PvP_SetScore extends RequestTask {
	String enemyId;
	int color;
	int text;
	String data;
	int tag;

	/**
	 * gid is stored as the enemy id and bencData as the data field, both unchanged.
	 */
	Http_PvP_SetScore(String gid, int color, int text, String bencData, int tag) {
		this.enemyId = gid;
		this.color = color;
		this.text = text;
		this.data = bencData;
		this.tag = tag;
	}

	@Override
	final void execute() {

		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		jsonMap1.put("enemy_id", enemyId);
		jsonMap1.put("color", color);
		jsonMap1.put("text", text);
		jsonMap1.put("data", data);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] body = httpIf.httpGet(
				"http://203.0.113.10/act/PvPSetScore.php?json=", json,
				2, 1);

		// The result codes are 1 when status equals "OK" in any case, -1 for any other status, -2
		// when the body is not JSON or has no "status", and -3 when httpGet returns null.
		if (body != null) {
			try {
				JSONObject obj = new JSONObject(new String(body));
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					Result(1, tag);
				}
				else {
					Result(-1, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, tag);
		}
	}

	native void Result(int result, int tag);
}
