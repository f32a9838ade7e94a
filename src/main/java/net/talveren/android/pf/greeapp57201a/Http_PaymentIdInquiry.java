/*
 * Sends one payment inquiry for a set of queued items and reports the outcome to native code
 * through NvResult. execute serializes the queue as one JSON object when exactly one item is
 * queued, or as an array otherwise, and passes it to HttpIf.httpGet. Result codes are 1 for status
 * OK, -1 for any other status, -2 for an unparseable reply and -3 when no data came back.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 課金ID取得
 *
 */
class Http_PaymentIdInquiry extends RequestTask {

	/**
	 * Echoed unchanged as the last argument of every NvResult call.
	 */
	int tag;

	Http_PaymentIdInquiry(String paymentId, String userName, byte[] params, int quantity, int tag) {
		this.tag = tag;

		String strParams;
		try {
			// params must be non-null; if the charset is unavailable, strParams becomes null and
			// the item is still queued with a null itemTitle.
			strParams = new String(params, "sjis");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			strParams = null;
		}
		// The arguments shift roles here: paymentId becomes itemId, userName becomes itemName and
		// the decoded text becomes itemTitle. A quantity of zero or less queues nothing.
		addItem(paymentId, userName, strParams, quantity);
	}

	/**
	 * Queues no items, so execute takes the array branch and sends an empty array.
	 */
	Http_PaymentIdInquiry(GreePaymentResult result){
		this.result = result;
	}

	GreePaymentResult result;
	
	/**
	 * 対象アイテム
	 *
	 */
	static final class PaymentItem2{
		String itemId;		 // アイテムID
		String itemName;
		String itemTitle;
		int quantity;
	};
	private List<PaymentItem2> items = new ArrayList<PaymentItem2>();
	
	@Override
	final void execute() {

		String userId = GreeSdkUty.GetUserId();
		String pid = null;
		String json;
		if (items.size() == 1) {
			// 要求するアイテムが１種類だけの場合
			// 選択するアイテムだけを引数として渡す
			PaymentItem2 item = items.get(0);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paymentId", item.itemId);
			map.put("user_id", userId);
			map.put("app_id", GreeSdkUty.GetAppId());
			map.put("ItemID", item.itemName);
			map.put("ItemName", item.itemTitle);
			map.put("Quantity", item.quantity);
			json = new JSONObject(map).toString();

			// Only the single-item branch sets pid, so with zero or several items every NvResult
			// call carries a null item id.
			pid = item.itemId;

		} else {
			// 要求するアイテムが複数の場合
			// 複数のアイテムを配列にjsonで渡す。
			JSONArray array = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				PaymentItem2 item = items.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("paymentId", item.itemId);
				map.put("user_id", userId);
				map.put("app_id", GreeSdkUty.GetAppId());
				map.put("ItemID", item.itemName);
				map.put("ItemName", item.itemTitle);
				map.put("Quantity", item.quantity);
				array.put(new JSONObject(map));
			}
			json = array.toString();
		}

		HttpIf httpIf = new HttpIf();
		byte[] data = httpIf.httpGet(
				"http://203.0.113.10/act/getPayInfo.php?json=", json,
				2, 1);

		if (data != null) {
			try {
				String body = new String(data);
				JSONObject jsonRoot = new JSONObject(body);
				// getString throws when status is absent, which ends in the -2 branch.
				String status = jsonRoot.getString("status");
				if ( status.equalsIgnoreCase("OK") == true ) {
					NvResult(1, pid, tag);
				}
				else {
					NvResult(-1, pid, tag);
				}
			} catch (JSONException e) {
				// JSON 解析に失敗した場合(解析できない形式)
				e.printStackTrace();
				NvResult(-2, pid, tag);
			}
		}
		else {
			// 何らかの原因で URL 取得に失敗した場合
			NvResult(-3, pid, tag);
		}
	}
	
	/**
	 * 対象アイテムに追加する
	 */
	final void addItem(String itemId, String itemName, String itemTitle, int quantity) {
		if (quantity > 0) {
			if (items == null) {
				items = new ArrayList<PaymentItem2>();
			}
			PaymentItem2 item = new PaymentItem2();
			item.itemId = itemId;
			item.itemName = itemName;
			item.itemTitle = itemTitle;
			item.quantity = quantity;
			items.add(item);
		}
	}
	
	public native void NvResult(int result, String itemId, int tag);
}
