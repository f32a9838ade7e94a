/*
 * Nickname loader that hands its user id and responder code to NickNameLoader and reports through
 * the native RcvNickName.
 */
package net.talveren.android.pf.greeapp57201a;

class GreeUtyGetNickName extends NickNameLoader {

	GreeUtyGetNickName(String uid,int	resp)
	{
		super(uid,resp);
	}

	@Override
	protected native int RcvNickName(int st_param,String	i_id,int resp,
			byte[] nickName,int valid_flg);
}
