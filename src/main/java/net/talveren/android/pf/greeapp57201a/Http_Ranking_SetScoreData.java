/*
 * Sends one ranking score, with four category values and base64-encoded data, as a JSON query,
 * then reports the outcome to native code through Result. Status 1 carries the rank from the
 * reply. -1 means the server status was not OK, -2 means the reply could not be parsed, and -3
 * means there was no reply at all. The tag passed in comes back unchanged in every case, so the
 * caller can match each result to its request.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Http_Ranking_SetScoreData extends RequestTask {
	int rankingId;
	String dataString;
	int score;
	int callbackId;
	JSONArray categories;

	native void Result(int status, int rankingId, int registeredAt, int tag);

	public Http_Ranking_SetScoreData(int rankingId, int c1, int c2, int c3,
			int c4, int score, byte[] data, int tag) {
		this.rankingId = rankingId;
		this.score = score;
		this.callbackId = tag;
		this.dataString = HttpIf.toBase64(data);

		// The category array keeps the order c1, c2, c3, c4.
		this.categories = new JSONArray();
		this.categories.put(c1);
		this.categories.put(c2);
		this.categories.put(c3);
		this.categories.put(c4);
	}

	@Override
	final void execute() {
		String userId;
		String requestString;
		JSONObject json;
		HashMap<String, Object> req;

		userId = GreeSdkUty.GetUserId();

		req = new HashMap<String, Object>();
		req.put("user_id", userId);
		// Ids and score are sent as strings, and categories as a JSON array.
		req.put("rank_id", String.valueOf(this.rankingId));
		req.put("category", this.categories);
		req.put("data", this.dataString);
		req.put("score", String.valueOf(this.score));

		json = (new JSONObject(req));
		requestString = json.toString();

		HttpIf httpif = new HttpIf();

		byte[] strb = httpif.httpGet("http://203.0.113.10/act/RankingScoreData.php?json=",
				requestString, 2, 1);

		if (strb != null) {
			String responseString;
			JSONObject obj;
			try {
				responseString = new String(strb);
				obj = new JSONObject(responseString);

				if (obj.getString("status").equalsIgnoreCase("OK") == true) {
					int rank;
					rank = obj.getInt("rank");

					// The rank from the reply is passed in the registeredAt slot.
					this.Result(1, this.rankingId,
							rank, this.callbackId);
				} else {
					this.Result(-1, 0, 0, this.callbackId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.Result(-2, 0, 0, this.callbackId);
			}
		} else {
			this.Result(-3, 0, 0, this.callbackId);
		}
	}
}
