/*
 * Handles the reply to the ignore-list request sent by IgnoreChecker.Check, storing the code in
 * owner.m_Res and passing it to RcvResult. The codes are 1 for listed, 0 for not listed, -2 for a
 * JSON error and -3 for a failed request. When m_IdA is the current user, the answer is cached in
 * IgnoreChecker.mIgnoredList under m_IdB, so later checks skip the network.
 */
package net.talveren.android.pf.greeapp57201a;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

import net.talveren.asdk.core.request.ResponseListener;

final class IgnoreCallback implements ResponseListener
{
	final IgnoreChecker owner;
	IgnoreCallback(IgnoreChecker owner) {
		super();
		this.owner = owner;
	}
	
    @Override
    public final void onFailure(int stat, HeaderIterator hit, String str) {
        owner.m_Res = -3;
        owner.RcvResult(owner.m_Res);
    }

    @Override
    public final void onSuccess(int stat, HeaderIterator hit, Object obj) {
        JSONObject json = null;
        try {
            json = new JSONObject(obj.toString());
            owner.m_Res = 0;
            if (json.isNull("entry") == false) {
                // An empty "entry" string means no match. RcvResult runs before "false" is cached.
                if(json.getString("entry").length()==0){
                    owner.RcvResult(owner.m_Res);
                    if (owner.m_IdA.equals(GreeSdkUty.GetUserId())) {
                        IgnoreChecker.mIgnoredList.put(owner.m_IdB, "false");
                    }       
                    return;
                }                
                JSONObject entry = json.getJSONObject("entry");
                if (entry.isNull("id") == false) {
                    // The result counts as ignored only when the returned id equals m_IdA
                    // case-insensitively. Any other id leaves 0 and caches nothing.
                    if (entry.getString("id").equalsIgnoreCase(owner.m_IdA)) {
                        owner.m_Res = 1;
                        if (owner.m_IdA.equals(GreeSdkUty.GetUserId())) {
                            IgnoreChecker.mIgnoredList.put(owner.m_IdB, "true");
                        }
                    }
                }
            }

            owner.RcvResult(owner.m_Res);
        } catch (JSONException e) {
            e.printStackTrace();
            owner.m_Res = -2;
            owner.RcvResult(owner.m_Res);
        }
    }
}
