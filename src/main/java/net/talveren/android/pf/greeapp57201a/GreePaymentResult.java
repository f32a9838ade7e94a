/*
 * Holds the item and responder of one payment and forwards each outcome to
 * GreeSdkUty.PaymentFinish with the payment id as SJIS bytes and the item id parsed as an int.
 * PaymentResult is the path GreePayment uses; PaymentIdInquiry stores the id and runs an
 * Http_PaymentIdInquiry given this object, and InquiryResult reports with that stored id.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;

class GreePaymentResult {
	
	
	/**
	 * Any nonzero value makes PaymentResult skip PaymentFinish.
	 */
	public int TestFlag = 0;

	private String m_ItemID;
	private String m_ItemName;
	private int m_Quantity;
	private int m_Responder;
	private String m_PaymentId = null;
	
	//戻り値
	public static final int BUY_DLG_DONE		= 3;
	public static final int OK				= 1;
	public static final int ABORTED			= -1;
	public static final int CANCEL			= -2;
	public static final int ERR_BUY_INQUIRY = -6;
	public static final int ERR_BUY_INQUIRY_HTTPERR = 10000;

	public GreePaymentResult() {
	}
	
	public void InquiryResult(int r){
		try {
			// m_ItemID must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			GreeSdkUty.PaymentFinish(r, m_PaymentId.getBytes("sjis"), Integer.parseInt(m_ItemID), m_Responder );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	void PaymentIdInquiry(String payid, String itemid, String itemname, int num){
		m_PaymentId = payid;
		Http_PaymentIdInquiry req = new Http_PaymentIdInquiry(this);
		req.addItem(payid, itemid, itemname, num);
		req.execute();
		
	}
	
	public void PaymentResult(int inResult, String paymentId){
		
		String PaymentInquiryMessage;
		
		PaymentInquiryMessage = "Payment Result Sts " + inResult + "   PaymentId:" + paymentId;

		if(TestFlag == 0){

	        try {
	            if (inResult == BUY_DLG_DONE) {
	                GreeSdkUty.PaymentFinish(inResult, paymentId.getBytes("sjis"), Integer.parseInt(m_ItemID), m_Responder);
	            }
	            else {
			        // For results other than BUY_DLG_DONE a null id becomes an empty string before
			        // encoding; BUY_DLG_DONE uses the id as given.
			        if(paymentId == null){
		                paymentId = new String("");
		            }
	                GreeSdkUty.PaymentFinish(inResult, paymentId.getBytes("sjis"), Integer.parseInt(m_ItemID), m_Responder);
	            }

	            
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        
		}
		return;
	}
	
	void setParam(String ItemID, String ItemName, int Quantity, int responder){
		m_ItemID = ItemID;
		m_ItemName = ItemName;
		m_Quantity = Quantity;
		m_Responder = responder;
	}
}
