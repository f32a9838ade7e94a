/*
 * Receives the lookup started by NickNameLoader.GetNickName and reports through RcvNickName,
 * echoing the owner's user id, m_id and responder. On success it passes 1 with the Shift_JIS
 * nickname and caches the nickname. No user or a failed request gives -1, and an encoding failure
 * gives -2; both failures send the one-byte name 1.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;

import net.talveren.asdk.api.GreeUser;

import org.apache.http.HeaderIterator;

final class NickNameCallback implements GreeUser.GreeUserListener
{
    final NickNameLoader owner;
	NickNameCallback(NickNameLoader owner)
	{
		super();
		this.owner = owner;
	}
	
    @Override
    public final void onFailure(int stat, HeaderIterator hit, String str) {
        byte[] temp = new byte[1];
        temp[0] = 1; /* get failed */                
        owner.RcvNickName(-1, owner.m_User_id, owner.m_id, temp, owner.mResponder);

        String strT = "GetNicName Faile id:" + owner.m_User_id + "mid: " + owner.m_id;
    }

    @Override
    public final void onSuccess(int stat, int raw1, GreeUser[] user) {

        String str = "users.: " + user.length;
        if (user.length > 0) {

            // Only the first returned user is used.
            String Nickname = user[0].getNickname();
            str = "NickName: " + Nickname;
            
            try {
                owner.RcvNickName(1, owner.m_User_id, owner.m_id, Nickname.getBytes("sjis"), owner.mResponder);
                // The nickname is cached only after RcvNickName returns, and only when encoding
                // succeeded.
                NickNameLoader.mUserNames.put(owner.m_User_id, Nickname);
            } catch (UnsupportedEncodingException e) {
                byte[] temp = new byte[1];
                temp[0] = 1; /* get failed */                
                owner.RcvNickName(-2, owner.m_User_id, owner.m_id, temp, owner.mResponder);
            }
            
            return;
        }
        
        byte[] temp = new byte[1];
        temp[0] = 1; /* get failed */                
        owner.RcvNickName(-1, owner.m_User_id, owner.m_id, temp, owner.mResponder);
    }
}
