/*
 * Asks the server for a user's fame value and reports it through Result with the tag from the
 * constructor. Status 1 comes with the user id and fame. -1 covers a non-OK status and any
 * exception while parsing, and comes with a null user and zero fame. -2 means no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class FameGetter extends RequestTask {
    
    protected abstract int Result(int sts, String userId, int fame, int tag);
    
    String userId;
    int tag;
    
    /**
     * UserId is sent as given, with no fallback to the current user.
     */
    FameGetter(String UserId, int Tag) { 
        userId = UserId;
        tag = Tag;
    }
    
    @Override
    final void execute() {
        final String url = "http://203.0.113.10/act/FamesGet.php?json=";
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        String param = new JSONObject(params).toString();
        HttpIf httpIf = new HttpIf();
        byte[] reply = httpIf.httpGet(url, param, 2, 1);
        if (reply != null) {
            try {
                String replyString = new String(reply);
                JSONObject jsonObj = new JSONObject(replyString);
                
                if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                    int fame = jsonObj.getInt("fame");
                    Result(1, userId, fame, tag);
                } else {
                    Result(-1, null, 0, tag);
                }
            } catch (Exception e) {
                Result(-1, null, 0, tag);
            }
        } else {
            Result(-2, null, 0, tag);
        }
    }

}
