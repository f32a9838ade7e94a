/*
 * Collects battle-reward flags for several users from the subclass and sends them in one GET
 * request, reporting the outcome through NvResult. The constructor calls NvGetData once per index.
 * Since that runs from the superclass constructor, the subclass's own field initializers have not
 * run yet. execute builds JSON holding the current user id and each user's reward list. It then
 * maps the reply's status as DataSubmitter does: 1 for OK, -1 for another status, -2 for bad JSON,
 * -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class RewardSubmitter extends RequestTask
{
    String[] userIds;
    byte[][] rewardFlags;
    int slot;
    int count = 0;
    
    protected abstract int NvResult(int success, int slot);
    protected abstract int NvGetData(int step, int num, byte[] user_id, byte[] battle_reward, int responder);

    RewardSubmitter(int num, int responder)
    {
        this.count = num;
        this.slot = responder;

        userIds = new String[this.count];
        // One 120-byte buffer is reused for every user; String.trim strips characters up to
        // U+0020, NUL padding included.
        byte[] user_id = new byte[120];
        // Five rows of eight flag bytes, so num must be at most 5.
        rewardFlags = new byte[5][8];
        
        for (int i = 0; i < this.count; i++) {
            NvGetData(i, this.count, user_id, rewardFlags[i], this.slot);
            userIds[i] = new String(user_id).trim();
        }
    }

    @Override
    final void execute()
    {
        String result;
        String user_id = GreeSdkUty.GetUserId();               
        JSONArray Rewards = new JSONArray();
        
        for (int i = 0; i < this.count; i++) {
            Map<String, Object> param_user = new HashMap<String, Object>();
            param_user.put("user_id", userIds[i]);
            // cash is always 0.
            param_user.put("cash", 0);
            JSONArray userRewards = new JSONArray();
            // Only flags 0–6 are read. Each flag equal to 1 adds {"type": index as a string,
            // "amount": 1}; flags {1,0,1,0,…} give types "0" and "2".
            for (int j = 0; j < 7; j++) {
                if (rewardFlags[i][j] == 1) {
                    Map<String, Object> param_reward = new HashMap<String, Object>();
                    param_reward.put("type", Integer.toString(j));
                    param_reward.put("amount", 1);
                    JSONObject reward = new JSONObject(param_reward);
                    userRewards.put(reward);
                }
            }
            param_user.put("rewards", userRewards);
            JSONObject user = new JSONObject(param_user);
            Rewards.put(user);
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", user_id);
        param.put("reward", Rewards);
        JSONObject json = new JSONObject(param);
        String s = json.toString();

        HttpIf httpIf = new HttpIf();
        byte[] reply = httpIf.httpGet("http://203.0.113.10/act/BattleReward.php?json=", s, 2, 1);
        if (reply != null) {
            try {
                result = new String(reply);
                json = new JSONObject(result);
                result = json.getString("status");
                if (result.equalsIgnoreCase("OK")) {
                    NvResult(1, this.slot);
                } else {
                    NvResult(-1, this.slot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                NvResult(-2, this.slot);
            }
        } else {
            NvResult(-3, this.slot);
        }
    }
}
