/*
 * Adapts the user-loading listener to FriendsLoader.RcvFriends, calling it once per friend with
 * the total count, the friend's index, and the id and nickname as Shift_JIS bytes. A failed
 * request gives a single call with -1, and an empty list gives a single call with count 0.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;

import net.talveren.asdk.api.GreeUser;

import org.apache.http.HeaderIterator;

final class FriendsCallback implements GreeUser.GreeUserListener
{
	final FriendsLoader receiver;
	
	FriendsCallback(FriendsLoader listener)
	{
		super();
		this.receiver = listener;
	}

    @Override
    public final void onFailure(int stat, HeaderIterator hit, String str) {
        receiver.RcvFriends(-1,0,null,null);
    }

    @Override
    public final void onSuccess(int stat, int raw1, GreeUser[] user) {
        int frdCount = user.length;

        if (frdCount > 0) {
            for (int idx = 0; idx < user.length; idx++) {
                String user_id = user[idx].getId();
                String nickname = user[idx].getNickname();

                // If Shift_JIS is unsupported, the id falls back to the default charset and the
                // nickname is replaced by the single byte 1, which marks a failed fetch.
                try {
                    receiver.RcvFriends(user.length, idx, user_id.getBytes("sjis"), nickname.getBytes("sjis"));
                } catch (UnsupportedEncodingException e) {
                    byte[] temp = new byte[1];
                    temp[0] = 1; /* get failed */                
                    
                    receiver.RcvFriends(user.length, idx, user_id.getBytes(), temp);
                }
            }
        } else {
            receiver.RcvFriends(0,0,null,null);
        }
    }
}
