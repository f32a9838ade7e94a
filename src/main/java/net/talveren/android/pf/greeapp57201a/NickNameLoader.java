/*
 * Looks up a user's nickname, first in a static cache and otherwise over the network through
 * NickNameCallback; the result always comes through RcvNickName. The cache is shared by all
 * instances, keyed by user id, and filled by the callback on success.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.api.GreeUser;

abstract class NickNameLoader {

    int m_id;
    String m_User_id;
    int mResponder;

    static Map<String, String> mUserNames;

    NickNameLoader(String user_id, int responder)
    {
        m_User_id = user_id;
        mResponder = responder;
        if (mUserNames == null) mUserNames = new HashMap<String, String>();
    }

    protected abstract int RcvNickName(int success, String user_id, int mid, byte [] name, int responder);

    /**
     * Switches to another user and resets m_id to 0.
     */
    void SetUser_id(String user_id)
    {
        m_User_id = user_id;
        m_id = 0;
    }

    void GetNickName() {
        String nickname = null;
        // A cache hit calls RcvNickName before GetNickName returns; a miss answers later from the
        // callback.
        if (mUserNames != null) {
            nickname = mUserNames.get(this.m_User_id);
            if (nickname != null) {
                try {
                    RcvNickName(1, m_User_id, m_id, nickname.getBytes("sjis"), mResponder);
                    mUserNames.put(m_User_id, nickname);
                } catch (UnsupportedEncodingException e) {
                    byte[] temp = new byte[1];
                    temp[0] = 1; /* get failed */                
                    RcvNickName(-2, m_User_id, m_id, temp, mResponder);
                }
                return;
            }
        }            

        GreeUser.loadUserWithId(this.m_User_id, new NickNameCallback(this));
    }
}
