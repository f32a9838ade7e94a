/*
 * Sends a user's fame value to the server and reports the outcome through Result with the stored
 * tag: 1 when the reply status is OK, -1 for any other status or any exception while reading the
 * reply, and -2 when no reply came.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class FameSetter extends RequestTask {
    
    protected abstract int Result(int sts, int tag);
    
    String userId;
    int fame;
    int tag;
    
    FameSetter(String UserId, int Fames, int Tag) {
        userId = UserId; 
        fame = Fames;
        tag = Tag;
    }
    
    @Override
    final void execute() {
        final String url = "http://203.0.113.10/act/FamesSet.php?json=";
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        // fame is sent as a JSON number alongside user_id; nothing in the reply beyond its status
        // is read.
        params.put("fame", fame);
        String param = new JSONObject(params).toString();
        HttpIf httpIf = new HttpIf();
        byte[] reply = httpIf.httpGet(url, param, 2, 1);
        if (reply != null) {
            try {
                String replyString = new String(reply);
                JSONObject jsonObj = new JSONObject(replyString);
                if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                    Result(1, tag);
                } else {
                    Result(-1, tag);
                }
            } catch (Exception e) {
                Result(-1, tag);
            }
        } else {
            Result(-2, tag);
        }
    }
}
