/*
 * Connects the friend-status task's result hook, an error code plus a tag, to native code.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_SetFriendStatus extends FriendStatusTask {
	Http_SetFriendStatus(String _gree, int _status, int _tag) {
		super(_gree, _status, _tag);
	}

	@Override
	protected native int NvResult(int error, int tag);
}
