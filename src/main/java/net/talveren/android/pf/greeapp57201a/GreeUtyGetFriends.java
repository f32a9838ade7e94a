/*
 * Friend-list loader whose results arrive through the native RcvFriends; GetFriends(req, kind)
 * delegates to the inherited form with a null first argument.
 */
package net.talveren.android.pf.greeapp57201a;

class GreeUtyGetFriends extends FriendsLoader {

	@Override
	protected native int RcvFriends(int st_parma,int req,byte[] I_id,byte[] I_nick);

	void GetFriends( int req,int kind ){
		this.GetFriends(null, req, kind);
	}
}
