/*
 * RewardSubmitter whose native NvResult and NvGetData receive the outcome; the constructor passes
 * score and battle_id up unchanged.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_BattleReward extends RewardSubmitter {

	Http_BattleReward(int score,int battle_id)
	{
     	super(score,battle_id);
	}

    @Override
    protected native int NvResult(int st_param,int i_score);

    @Override
    protected native int NvGetData(int bt_status,int score,
                                   byte[] um_list,byte[] gem_list,int i_score);
}
