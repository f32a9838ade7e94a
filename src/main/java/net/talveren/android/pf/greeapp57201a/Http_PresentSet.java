/*
 * Sends a present from the current user to the user given at construction and reports the server's
 * status to native code through Result, with tag echoed. The codes are 1 for OK, -1 for any other
 * status, -2 for an unparseable reply and -3 when no data came back.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プレゼントセット
 *
 */
class Http_PresentSet extends RequestTask {
	String userId;
	int kind;
	int itemId;
	String param;
	int quantity;
	int tag;
	Http_PresentSet(String user_id, int kind, int item, int qua, String param, int tag) {
		// user_id must be non-null, since new String throws NullPointerException on null.
		this.userId = new String(user_id);
		this.kind = kind;
		this.itemId = item;
		this.quantity = qua;
		this.param = param;
		this.tag = tag;
	}

	@Override
	final void execute() {

		String sender_id = GreeSdkUty.GetUserId();
		Map<String, Object> jsonMap1 = new HashMap<String, Object>();
		// The recipient goes under user_id, and the caller's own id goes under sender_id.
		jsonMap1.put("user_id", this.userId);
		jsonMap1.put("sender_id", sender_id);
		jsonMap1.put("kind", this.kind);
		jsonMap1.put("itemid", this.itemId);
		jsonMap1.put("param", this.param);
		jsonMap1.put("quantity", this.quantity);

		JSONObject jsonRoot = new JSONObject(jsonMap1);
		String json = jsonRoot.toString();
		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/PresentSet.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject obj = new JSONObject(body);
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
	
	protected native int Result(int result, int tag);
}
