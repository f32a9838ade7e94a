/*
 * Routes user-data request results to native code; on error it reports null buffers, zero lengths
 * and the caller's tag.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_RequestUserData extends UserDataGetter {
	Http_RequestUserData(int _from, String _gree, int _tag) {
		super(_from, _gree, _tag);
	}

	@Override
	protected native int Result(int error, byte[] data, int registerAtLength,
			int dataLength, byte[] greeId, byte[] nickname, int tag);

	@Override
	protected final void onError(int error) {
		Result(error, null, 0, 0, null, null, this.tag);
	}
}
