/*
 * FriendInfoGetter that reports through the native NvResult, on success and on error alike.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_FriendInf extends FriendInfoGetter {

	Http_FriendInf(int _param_)
	{
		super(_param_);
	}

	@Override
	protected native int NvResult(
								int	b_type,
								int	next,
								int	entry_num,
								byte[] f_num,
								int	until,
								int	rg_can,
								byte[] executeList,
								int	f_stat,
								byte[] user_inf,
								int	i_param);

	@Override
	protected final void onError(int statusCode) {
        // An error is reported as an ordinary result: the status code goes in b_type, numeric
        // fields are 0, arrays are null, and the stored context is passed as i_param.
        NvResult(
        		statusCode,
                0,
                0,
                null,
                0,
                0,
                null,
                0,
                null,
                this.context
        );
	}
}
