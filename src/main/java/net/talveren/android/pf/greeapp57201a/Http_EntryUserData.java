/*
 * UserDataSetter built from a level and a flag, whose results arrive through the native
 * NvGetUserEntryData and NvResult.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_EntryUserData extends UserDataSetter {

	Http_EntryUserData(int level,int frg)
	{
     	super(level,frg);
	}

    @Override
    protected native int NvGetUserEntryData(int reward[],
    		byte[] tReward,
    		byte[] executeList);

    @Override
    protected native int NvResult(int st_param);
}
