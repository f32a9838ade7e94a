/*
 * Looks up one user's position in a ranking and reports it to native code through Result. On
 * success, the request's own rank id and user id come back with the rank. Failure calls carry
 * rankId 0, a null user and rank 0, with -1 for a non-OK status, -2 for an unparseable reply or -3
 * for no data.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Http_Ranking_GetRank extends RequestTask {
	int rankId;
	String userId;
	int categoryId;
	int categoryVal;
	int tag;
	public Http_Ranking_GetRank(int rankId, String userId, int categoryId, int categoryVal, int tag) {
		// A null or empty userId is replaced with the current user's id at construction. execute
		// then uses the id resolved at that moment.
		if ( userId == null || userId.length() == 0 ) {
			userId = GreeSdkUty.GetUserId();
		}
		this.rankId = rankId;
		this.userId = userId;
		this.categoryId = categoryId;
		this.categoryVal = categoryVal;
		this.tag = tag;
	}

	@Override
	final void execute() {
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		jsonMap1.put("rank_id", String.valueOf(rankId));
		jsonMap1.put("category_id", categoryId);
		jsonMap1.put("category_val", categoryVal);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/RankingGetUidRank.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					int rank = obj.getInt("rank");
					// rankId and userId are echoed from this request rather than read from the
					// reply. Only rank comes from the server.
					Result(1, rankId, userId, rank, tag);
				}
				else {
					Result(-1, 0, null, 0, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, 0, null, 0, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, 0, null, 0, tag);
		}
	}

	native void Result(int result, int rankId, String userId, int rank, int dbTag);
}
