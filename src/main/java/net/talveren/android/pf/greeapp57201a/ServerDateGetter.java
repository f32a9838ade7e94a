/*
 * Asks the server for its current date and time and passes both strings to Result as
 * default-charset bytes, with status 1 and the tag. Failures go to onError: -1 for a non-OK
 * status, -2 for bad JSON, -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ServerDateGetter extends RequestTask {
	
	protected abstract int Result(int status, byte[] date, byte[] time, int context);
	protected abstract void onError(int status);

	String userId;
	protected int tag;

	ServerDateGetter(int tag) {
		// The user id is captured at construction, so the request uses the user current at that
		// point, not when execute runs.
		this.userId = GreeSdkUty.GetUserId();
		this.tag = tag;
	}

	@Override
	final void execute() {
		final String url = "http://203.0.113.10/act/GetServerDate.php?json=";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("type", "jp");
		String param = new JSONObject(params).toString();
		HttpIf httpIf = new HttpIf();
		byte[] reply = httpIf.httpGet(url, param, 2, 1);
		if (reply != null) {
			try {
				String replyString = new String(reply);
				JSONObject jsonObj = new JSONObject(replyString);

				if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
					String date = jsonObj.getString("date");
					String time = jsonObj.getString("time");
					byte[] dateB = date.getBytes();
					byte[] timeB = time.getBytes();
					Result(1, dateB, timeB, tag);
					
				} else {
					onError(-1);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(-2);
			}
		} else {
			onError(-3);
		}
	}
}
