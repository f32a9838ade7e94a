/*
 * Fetches the champ and before values for one ranking for the current user and hands them to
 * native code through Result, with tag echoed. A failure reports zeros with -1 for a non-OK
 * status, -2 for an unparseable reply or -3 for no data.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Http_Ranking_GetSummary extends RequestTask {
	int rankId;
	int tag;
	public Http_Ranking_GetSummary(int rankId, int tag) {
		this.rankId = rankId;
		this.tag = tag;
	}

	@Override
	final void execute() {
		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		jsonMap1.put("rank_id", String.valueOf(rankId));
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/RankingGetSummary.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					// Both fields are required. If either is missing, getInt throws and the call
					// reports -2 instead of 1.
					int champ = obj.getInt("champ");
					int before = obj.getInt("before");
					Result(1, rankId, champ, before, tag);
				}
				else {
					Result(-1, 0, 0, 0, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, 0, 0, 0, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, 0, 0, 0, tag);
		}
	}

	native void Result(int result, int rankId, int champ, int before, int dbTag);
}
