/*
 * Fetches leaderboard rows for one rank id and category from a caller-given start, and streams
 * them to native code through Result marked with kind 2. Each row yields one call with position,
 * score, user id and an optional binary payload, and a closing call follows with index equal to
 * count. A SerialNo of zero or less produces one call with index and count 0. Failure calls zero
 * rankId and kind and use -1 for a non-OK status, -2 for an unparseable reply and -3 for no data.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Http_Ranking_GetLeaderBoard2 extends RequestTask {
	final int kind = 2;
	int rankId;
	int categoryId;
	int categoryVal;
	int start;
	int tag;
	public Http_Ranking_GetLeaderBoard2(int rankId, int categoryId, int categoryVal, int start, int tag) {
		this.rankId = rankId;
		this.categoryId = categoryId;
		this.categoryVal = categoryVal;
		this.start = start;
		this.tag = tag;
	}

	@Override
	final void execute() {
		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		// rank_id goes out as a string. start is sent unchanged, and the reported ranks still
		// derive from the reply's SerialNo, not from start.
		jsonMap1.put("rank_id", String.valueOf(rankId));
		jsonMap1.put("category_id", categoryId);
		jsonMap1.put("category_val", categoryVal);
		jsonMap1.put("start", start);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/RankingGetRB2.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					int serialNo = obj.getInt("SerialNo");
					if ( serialNo > 0 ) {
						JSONArray rankArray = obj.getJSONArray("rank");
						int rankNum = rankArray.length();
						for ( int ii = 0 ; ii < rankNum ; ii++ ) {
							JSONObject subObj = rankArray.getJSONObject(ii);
							int no = subObj.getInt("no");
							int score = subObj.getInt("score");
							String user_id = subObj.getString("user_id");
							int binng = subObj.getInt("binng");
							String data1 = subObj.getString("data");
							byte[] data2 = null;
							int datal = 0;
							// When binng is 1, data longer than one character is Base64-decoded,
							// and a single character is passed as its raw bytes, giving a size of
							// 1. Otherwise bin stays null and binSize 0.
							if ( binng == 1 ) {
								if ( data1.length() > 1 ) {
									data2 = HttpIf.fromBase64(data1);
								}
								else {
									data2 = data1.getBytes();
								}
								datal = data2.length;
							}
							// For example, SerialNo 21 and ii 0 give rank 21, and ii 4 gives rank
							// 25. A missing row field throws into -2 after earlier rows were
							// delivered.
							Result(1, rankId, kind, ii, rankNum, no, ii + serialNo, user_id, score, datal, data2, tag);
						}
						Result(1, rankId, kind, rankNum, rankNum, 0, 0, null, 0, 0, null, tag);
					}
					else {
						// SerialNoが無いということは誰もランク入りしていない
						Result(1, rankId, kind, 0, 0, 0, 0, null, 0, 0, null, tag);
					}
				}
				else {
					Result(-1, 0, 0, 0, 0, 0, 0, null, 0, 0, null, tag);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, 0, 0, 0, 0, 0, 0, null, 0, 0, null, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, 0, 0, 0, 0, 0, 0, null, 0, 0, null, tag);
		}
	}

	native void Result(int result, int rankId, int kind, int index, int count,
			int no, int rank, String user, int score,
			int binSize, byte[] bin, int dbTag);
}
