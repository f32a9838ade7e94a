/*
 * FileGetter for a URL and a request id, reporting through the native Result.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_GetFile extends FileGetter  {

	Http_GetFile(String url,int id)
	{
		super(url, id);
	}

	@Override
	protected native int Result( int status, int done, byte[] buffer, int id );
}
