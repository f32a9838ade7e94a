/*
 * Connects the recommended-friend getter's result hook to native code; on error it reports the
 * error code with empty data and the original tag.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_RecommendedFriend extends RecommendedFriendGetter {

	Http_RecommendedFriend(int _tag) {
		super(_tag);
	}

	@Override
	protected native int NvResult(int error, int status, int count,
			byte[] data1, int data1Length, byte[] data2, int tag);

	@Override
	protected final void onError(int error) {
		NvResult(error, 0, 0, null, 0, null, this.tag);
	}
}
