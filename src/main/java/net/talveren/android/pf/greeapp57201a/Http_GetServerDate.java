/*
 * ServerDateGetter reporting through the native Result, on errors as well.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_GetServerDate extends ServerDateGetter {

	Http_GetServerDate(int _param)
	{
     	super(_param);
	}

	@Override
	protected native int Result(
		int b_type
		,byte[] i_year
		,byte[] i_day
		,int _param
	);

	@Override
	protected final void onError(int statusCode) {
		// Errors report the status code in b_type, with both date arrays null and the stored tag.
		Result(statusCode, null, null, this.tag);
	}
}
