/*
 * FameGetter for an id and a number, reporting through the native Result.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_FameGet extends FameGetter {

	Http_FameGet(String serch_id,int num)
	{
		super(serch_id,num);
	}

	@Override
	protected native int Result(int b_type,String s_id,int start,int all_cou);
}
