/*
 * Builds a consume request from item numbers that native code supplies, then reports the server's
 * status back through Result. itemKind is passed in the tag position. The codes are 1 for OK, -1
 * for any other status, -2 for an unparseable reply and -3 for no data.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * プレゼント消費
 *
 */
class Http_PresentUse extends RequestTask {
	int itemCount;
	int itemKind;
	
	Http_PresentUse(int count, int kinds) {
		this.itemCount = count;
		this.itemKind = kinds;
	}

	@Override
	final void execute() {

		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		jsonMap1.put("user_id", userId);
		JSONArray itemArray = new JSONArray();
		// Asks native code for up to itemCount numbers and stops at the first negative one. For
		// example, a count of 3 whose second answer is -1 sends only the first number. A count of
		// zero sends an empty array.
		for ( int ii=0 ; ii < itemCount ; ii++ ) {
			int itemNo = GetUseItemNo(ii, itemKind);
			if (itemNo < 0) {
				break;
			}
			itemArray.put(itemNo);
		}
		jsonMap1.put("item", itemArray);
		
		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/PresentUse.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
				String status = obj.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					Result(1, itemKind);
				}
				else {
					Result(-1, itemKind);
				}
			}
			catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				Result(-2, itemKind);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			Result(-3, itemKind);
		}
	}

	protected native int Result(int result, int kinds);
	protected native int GetUseItemNo(int index, int kinds);
}
