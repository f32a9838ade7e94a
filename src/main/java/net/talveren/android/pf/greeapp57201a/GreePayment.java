/*
 * Starts a platform wallet payment for one item and routes each outcome to GreePaymentResult. The
 * constructor builds a single PaymentItem, records item id, name, count and responder in a new
 * GreePaymentResult, and hands a PaymentEvt to GreeSdkUty.m_Handler, which later calls run. run
 * makes a Payment titled with the greesdk_payment string, installs a Handler for messages 9 and
 * 10, and sends the request. A successful request is then verified, and only a verified payment is
 * reported as BUY_DLG_DONE.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.api.wallet.Payment;
import net.talveren.asdk.api.wallet.PaymentItem;

import org.apache.http.HeaderIterator;

class GreePayment {
	
	
	Context m_Cntext;
	List<PaymentItem> m_ItemList = new ArrayList<PaymentItem>();
	GreePaymentResult m_Res;
	String m_CallbackUrl;
	
    public GreePayment(Context cntext,String CallbackUrl
    	,String itemid,String name,int amount,String imageurl, String desc,int cnt,int responder){
    	
	    PaymentItem l_item	= new PaymentItem(itemid	//	商品ID
	                          , name						//	商品名
	                          , amount					//	単価
	                          , cnt						//	数量
	    	);
		l_item.setImageUrl(imageurl);
		l_item.setDescription(desc);
		
		m_ItemList.add(l_item);
		m_Res = new GreePaymentResult();
		m_Res.setParam(itemid,name,cnt,responder);
		
    	m_Cntext = cntext;
		m_CallbackUrl = CallbackUrl;
		
	    PaymentEvt l_evt = new PaymentEvt();
	    l_evt.payobj = this;
	    // run is not called here; it happens when GreeSdkUty's handler processes the event.
	    GreeSdkUty.m_Handler.SendEVT(l_evt);

    }
    
    private class PaymentEvt extends GreeSdkUty.GreeSdkUtyHandler.Evt{

    	GreePayment payobj;
		
		@Override
		protected void run() {
			payobj.run();
			
		}
		
    }
    
    
    
    private void run() {
    	
		
		String ItemName = m_Cntext.getResources().getString(R.string.greesdk_payment) ;
		
		Payment l_Payment = new Payment(ItemName		// 請求名
			, m_ItemList								// 支払い商品リスト
			);
		

		l_Payment.setCallbackUrl(m_CallbackUrl);
		
		//
		// 中断・キャンセル時のメッセージを受ける
		// Handlerを設定する。
		//
		l_Payment.setHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 9:
					// Results from these messages carry "1" in place of a payment id.
					m_Res.PaymentResult(m_Res.ABORTED,"1");
					break;
				case 10:
					m_Res.PaymentResult(m_Res.CANCEL,"1");
					break;
				default:
					break;
				}
			}
		});
		
		
		//
		// 支払い実行。
		//
		
		l_Payment.request(m_Cntext
			,
			new Payment.PaymentListener() {
				@Override
				public void onSuccess(int statusCode,
										HeaderIterator headers,
										String responseBody) {

					//**************************************************
					//
					// 支払い処理結果の確認を示す
					//
					//**************************************************
					Payment.verify(responseBody, new Payment.VerifyListener() {
						@Override
						public void onSuccess(int statusCode,
												HeaderIterator headers,
												String responseBody) {
							// responseBody here is the verification response, which PaymentResult
							// passes on as the payment id.
							m_Res.PaymentResult(m_Res.BUY_DLG_DONE, responseBody);
						}

						@Override
						public void onFailure(int statusCode, HeaderIterator headers,
								String message, String responseBody) {
							m_Res.PaymentResult(m_Res.ABORTED, message);
						}

						@Override
						public void onCancel(int statusCode, HeaderIterator headers,
								String responseBody) {
							m_Res.PaymentResult(m_Res.CANCEL, responseBody);
						}
					});

				}

				@Override
				public void onFailure(int statusCode, HeaderIterator headers,
						String message, String responseBody) {
					
					m_Res.PaymentResult(m_Res.ABORTED,message);

				}

				@Override
				public void onCancel(int statusCode, HeaderIterator headers,
						String responseBody) {
					//**************************************************
 					//
					// 支払いがキャンセルされた場合のハンドリングを示す
					//
					//**************************************************
					m_Res.PaymentResult(m_Res.CANCEL, responseBody);
				}

			});

    }
    
}
