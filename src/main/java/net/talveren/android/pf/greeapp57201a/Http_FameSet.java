/*
 * FameSetter for an id and two values, reporting through the native Result.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_FameSet extends FameSetter {

	Http_FameSet(String serch_id,int dat1,int dat2)
	{
     	super(serch_id,dat1,dat2);
	}
	
	@Override
	protected native int Result(int st_status,int i_param);
}
