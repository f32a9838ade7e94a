/*
 * Reports whether the user m_IdA has m_IdB on their ignore list, through the subclass's RcvResult.
 * SetId must be called before Check. When m_IdA is the current user and a cached answer exists,
 * Check answers from the static cache. Otherwise it sends GET /ignorelist/{A}/@all/{B}, which
 * IgnoreCallback answers later.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.api.ApiRequest;

abstract class IgnoreChecker {

    /**
     * Shared by all instances and keyed by the other user's id, with value "true" or "false"; the
     * first constructor creates it.
     */
    static Map<String, String> mIgnoredList;

    String m_IdA;
    String m_IdB;
    int m_Res;
    int mResponder;

    IgnoreChecker() {
        m_IdA = null;
        m_IdB = null;
        if (mIgnoredList == null) mIgnoredList = new HashMap<String, String>();
    }

    protected abstract int RcvResult(int res);

    /**
     * Always returns -1. The real result arrives only through RcvResult, either right away from
     * the cache or later from the callback.
     */
    int Check() {

        this.m_Res = -1;

        if (this.m_IdA.equals(GreeSdkUty.GetUserId())) {
            String entry = mIgnoredList.get(m_IdB);
            if (entry != null) {
                if (entry.equals("true")) {
                    RcvResult(1);
                }
                else {
                    RcvResult(0);
                }
                return -1;
            }
        }

        ApiRequest apirequest = new ApiRequest();
        StringBuilder param = new StringBuilder();
        param.append("/ignorelist");
        param.append("/" + m_IdA);
        param.append("/@all");
        param.append("/" + m_IdB);
        String url = param.toString();
        apirequest.request(url, "GET", null, new IgnoreCallback(this));
        
        return -1;
    }

    void SetId(String IdA, String IdB) {
        this.m_IdA = IdA;
        this.m_IdB = IdB;
    }
}
