/*
 * DataGetter reporting through the native Result, on errors as well.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_GetData extends DataGetter {

	Http_GetData(int num,String id,int flag)
    {
     	super(num,id,flag);
    }

	@Override
	protected native int Result(int b_type,int num,byte[] texts,int flag);

	@Override
	protected final void onError(int statusCode) {
		// The error status takes the b_type slot, with 0 items, no text and the request's tag.
		Result(statusCode, 0, null, this.tag);
	}
}
