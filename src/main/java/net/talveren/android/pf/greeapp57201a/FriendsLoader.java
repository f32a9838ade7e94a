/*
 * Requests a page of friends for the given user, or the current user when none is given, and
 * passes this loader to a FriendsCallback as the listener.
 */
package net.talveren.android.pf.greeapp57201a;

import net.talveren.asdk.api.GreeUser;

abstract class FriendsLoader {
	protected abstract int RcvFriends(int count, int index, byte[] userId, byte[] nickname);

	void GetFriends(GreeUser user, int offset, int count) {
		FriendsCallback listener;

		if (user == null) {
			user = (GreeSdkUty.GetGreeUser());
		}

		// Nothing is requested when there is no current user either.
		if (user != null) {
			listener = new FriendsCallback(this);
			user.loadFriends(offset, count, listener);
		}
	}
}
