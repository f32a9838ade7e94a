/*
 * Fetches the current user's present list and streams it to native code through GetPresentItem.
 * There is one call per array element with its index and the total count, then a closing call
 * whose index equals the count. A parse failure is signalled with index and count -1, and a failed
 * fetch with -2. listId is echoed in every call.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * プレゼントリスト取得
 *
 */
class Http_PresentList extends RequestTask {
	int listId;
	Http_PresentList(int listId) {
		this.listId = listId;
	}

	@Override
	final void execute() {

		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/PresentList.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				
				JSONArray jsonArray = new JSONArray(body);
				int length = jsonArray.length();
				for (int objIndex = 0; objIndex < length; objIndex++) {
					JSONObject obj = jsonArray.getJSONObject(objIndex);
					int id = obj.getInt("id");
					int kind = obj.getInt("kinds");
					int itemid = obj.getInt("itemid");
					int quantity = obj.getInt("Quantity");
					String sender_id = obj.getString("sender_id");
					String param = null;
					// param is optional and a missing key passes null. Every other field is
					// required, and a missing one throws into the -1 path, possibly after earlier
					// entries were already delivered.
					if (obj.has("param")) {
						param = obj.getString("param");
					} else {
						param = null;
					}
					String lastupdate = obj.getString("lastupdate");
					GetPresentItem(objIndex, length, id, sender_id, kind, itemid, quantity, param, lastupdate, listId);
				}
				GetPresentItem(length, length, 0, null, 0, 0, 0, null, null, listId);
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				GetPresentItem(-1, -1, 0, null, 0, 0, 0, null, null, listId);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			GetPresentItem(-2, -2, 0, null, 0, 0, 0, null, null, listId);
		}
	}
	
	protected native int GetPresentItem(int index, int count, int id, String sender, int kind, int itemid, int quantity, String param, String lastupdate, int listId);
}
