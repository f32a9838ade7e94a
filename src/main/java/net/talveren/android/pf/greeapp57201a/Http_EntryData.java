/*
 * DataSubmitter that forwards its four arguments to the base class and reports through the native
 * Result.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_EntryData extends DataSubmitter {

    @Override
    protected native int  Result(int b_type,int score);
    Http_EntryData(int num,int score,byte[] buf,int lv) {
    	super(num,score,buf,lv);
	}
}
