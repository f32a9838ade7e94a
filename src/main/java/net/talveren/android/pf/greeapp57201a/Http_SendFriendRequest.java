/*
 * Connects the friend-request task's result hook, an error code plus a tag, to native code.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_SendFriendRequest extends FriendRequestTask {
	Http_SendFriendRequest(String _gree, int _tag) {
		super(_gree, _tag);
	}

	@Override
	protected native int NvResult(int error, int tag);
}
