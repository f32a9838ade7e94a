/*
 * NoticeGetter with two native result callbacks, NvResult1 and NvResult2, and both are called on
 * error.
 */
package net.talveren.android.pf.greeapp57201a;

class Http_Notice extends NoticeGetter {

	Http_Notice(int i_tag)
	{
		super(i_tag);
	}

	@Override
	protected native int NvResult1(
			int	b_type,
			int	time,
			int	pub_status,
			byte[] title,
			byte[] text,
			int priority,
			byte[] link_url,
			byte[] executeList,
			int _param__
	);

	@Override
	protected native int NvResult2(
	int	b_type,
			int	time,
			int	id,
			int	_param_,
			byte[] f_num,
			byte[] u_list,
			int	_param__
	);

	@Override
	final void onError(int statusCode) {
		// An error is sent to both callbacks so each one sees it, with empty fields and the stored
		// tag.
		NvResult1(
				statusCode,
				0,
				0,
				null,
				null,
				0,
				null,
				null,
				this.tag
		);

		// Here the status code fills both b_type and time.
		NvResult2(
				statusCode,
				statusCode,
				0,
				0,
				null,
				null,
				this.tag
		);
	}
}
