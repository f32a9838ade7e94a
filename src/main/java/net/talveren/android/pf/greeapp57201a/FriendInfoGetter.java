/*
 * Fetches the current user's friend list and streams it to NvResult one friend per call, then
 * closes with an end call. Each friend call carries the total count and its own index. The end
 * call repeats the count as its index and passes null arrays, so a caller can stop when index
 * equals friendCount. Detail -1 produces a single zero-count call instead. Failures go to onError:
 * -1 for a non-OK status, -2 for bad JSON, -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class FriendInfoGetter extends RequestTask {
    protected abstract int NvResult(int status, int friendCount, int index, byte[] userId, int bits, int level, byte[] userData, int cash, byte reward[], int context);
    protected abstract void onError(int status);
    
    int context;
    
    FriendInfoGetter(int context) {
        this.context = context;
    }
    
    @Override
    final void execute() {
        final String url = "http://203.0.113.10/act/FriendInf.php?json=";
        String userId = GreeSdkUty.GetUserId();
        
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
                    int detail = jsonObj.getInt("detail");
                    // This reply ends with just the one zero-count call, with no separate end
                    // call.
                    if (detail == -1) {
                        // 友達無し
                        NvResult(1, 0, 0, null, 0, 0, null, 0, null, context);
                    } else {
                        JSONArray json_array = jsonObj.getJSONArray("friend_inf");
                        int friendCount = json_array.length();
                        // An empty friend_inf array skips the loop, so the only call is the end
                        // call with count and index both 0.
                        if (friendCount > 0) {
                            for (int loop = 0; loop < friendCount; ++loop) {
                                JSONObject json_object = json_array.getJSONObject(loop);
                                String userId2 = json_object.getString("user_id");
                                int bits = json_object.getInt("flag");
                                int level = json_object.getInt("lv");
                                String data = json_object.getString("data");
                                int cash = json_object.getInt("cash");
                                JSONArray reward = json_object.getJSONArray("reward");
                                // data is always Base64-decoded here; the short-string raw case
                                // used in DataGetter does not apply.
                                byte userData[] = HttpIf.fromBase64(data); 
                                // One flag byte per reward type 0 to 7; each listed type sets its
                                // slot to 1 and the rest stay 0.
                                byte rewardAll[] = new byte[8];
                                int rewardcount = reward.length();
                                for(int rewardloop = 0; rewardloop < rewardcount; ++rewardloop) {
                                    JSONObject json_array2 = reward.getJSONObject(rewardloop);
                                    String data2 = json_array2.getString("type");
                                    int rewardType;
                                    // A non-numeric type is skipped and the range check below
                                    // drops out-of-range ones, so types "2", "9" and "x" set only
                                    // slot 2.
                                    try {
                                        rewardType = Integer.parseInt(data2);
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    if (rewardType >= 0 && rewardType < rewardAll.length) {
                                        rewardAll[rewardType] = 1;
                                    }
                                }
                                // The friend id is encoded with the platform default charset.
                                NvResult(1, friendCount, loop, userId2.getBytes(), bits, level, userData, cash, rewardAll, context);
                            }
                        }
                        NvResult(1, friendCount, friendCount, null, 0, 0, null, 0, null, context);
                    }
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
