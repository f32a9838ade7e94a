/*
 * IgnoreChecker set up for a pair of ids, the current user and a target, that reports its result
 * to native code along with the target, the request and the responder.
 */
package net.talveren.android.pf.greeapp57201a;

class GreeUtyIgnoreChk extends IgnoreChecker {

	int	 m_Req   = 0;
	String 	m_inUseId = null;
	
	public GreeUtyIgnoreChk(String id,int	req,int	resp)
	{
		super();
		m_inUseId	= new String(id);
		m_Req		= req;
		mResponder	= resp;
		
		// A req of 1 passes the current user first and the target second; any other value swaps
		// them.
		if(m_Req==1)
		{
			SetId(GreeSdkUty.GetUserId(), m_inUseId);
		}
		else
		{
			SetId(m_inUseId, GreeSdkUty.GetUserId());
		}
	}

	@Override
	protected int RcvResult(int	st_res)
	{
		// Forwards to the native overload and returns st_res unchanged, whatever the native call
		// returns.
		RcvResult(m_inUseId,st_res,m_Req,mResponder);
		
		return st_res;
	}

	protected native int RcvResult(String targetId,int	st_res,int	req,int	responder);
}
