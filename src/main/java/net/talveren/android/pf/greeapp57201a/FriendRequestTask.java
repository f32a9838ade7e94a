/*
 * Sends a friend request for the signed-in user to a fixed HTTP endpoint and passes the outcome,
 * tagged with requestId, to the subclass's NvResult. execute does this in one pass: it builds
 * JSON, fetches the reply, reads the reply's status field and reports one code.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class FriendRequestTask extends RequestTask {

	FriendRequestTask(String friendId, int requestId) {
		this.friendId = new String(friendId);
		this.requestId = requestId;
	}

	private void reportResult(int resultMessage) {
		NvResult(resultMessage, requestId);
	}

	// Override this method to notify result to application.
	protected abstract int NvResult(int status, int requestId);

	@Override
	final void execute() {

		String userID = GreeSdkUty.GetUserId();

		// The two keys become the JSON text that is passed to httpGet together with the URL
		// prefix.
		Map<String,String> data = new HashMap<String,String>();
		data.put("user_id", userID);
		data.put("friend_id", friendId);

		// Makes json from Map.
		JSONObject json = new JSONObject(data);

		// Gets json string.
		String curl_req_url = json.toString();

		HttpIf httpif = new HttpIf();
		byte rcvbuf[] = httpif.httpGet("http://203.0.113.10/act/FriendReq.php?json=", curl_req_url, 2, 1);

		// A null buffer means httpGet returned nothing and is reported as -3. Otherwise the code
		// is 1 for status OK in any letter case and -1 for any other status.
		if( rcvbuf != null ) {
			String json_str;
			try {
				json_str = new String( rcvbuf );
				json = new JSONObject( json_str );
				// getString throws JSONException when status is absent, so a reply without it is
				// reported as -2, the same as text that isn't JSON.
				String status = json.getString("status");
				// Is the status OK?
				if ( status.equalsIgnoreCase("OK") ) {
					NvResult(1, requestId);
					return;
				} else {
					reportResult(-1);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				reportResult(-2);
				return;
			}
		} else {
			reportResult(-3);
			return;
		}
	}

	String friendId;
	int requestId;

}
