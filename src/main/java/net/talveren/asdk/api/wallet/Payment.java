package net.talveren.asdk.api.wallet;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment of the signed-in user for the application's items: the request hands the order to
 * the platform's payment service, which answers with the payment's id; verify asks that service
 * whether the payment is done ("paid"), cancelled or neither.
 */
public class Payment {
  /**
   * The answer of a payment request (body: the payment id) or of a verify.
   */
  public interface PaymentListener {
    void onSuccess(int code, HeaderIterator headers, String body);

    void onFailure(int code, HeaderIterator headers, String message, String body);

    void onCancel(int code, HeaderIterator headers, String body);
  }

  public interface VerifyListener extends PaymentListener {
  }

  private static final String PATH = "/payment/@me/@self/@app";

  private final String message;
  private final List<PaymentItem> items;
  private String callbackUrl;
  private Handler handler;

  public Payment(String message, List<PaymentItem> items) {
    this.message = message;
    this.items = items;
  }

  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }

  /**
   * The handler the payment's screens report to (9 aborted, 10 cancelled).
   */
  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void request(Context context, PaymentListener listener) {
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    for (PaymentItem item : items) {
      Map<String, Object> entry = new TreeMap<String, Object>();
      entry.put("itemId", item.itemId);
      entry.put("itemName", item.itemName);
      entry.put("unitPrice", item.unitPrice);
      entry.put("quantity", item.quantity);
      entry.put("description", item.description);
      entry.put("imageUrl", item.imageUrl);
      list.add(entry);
    }
    Map<String, Object> params = new TreeMap<String, Object>();
    params.put("message", message);
    params.put("callbackUrl", callbackUrl);
    params.put("paymentItems", list);
    new ApiRequest().request(PATH, "POST", params, new Answer(listener, false));
  }

  public static void verify(String paymentId, VerifyListener listener) {
    new ApiRequest().request(PATH + "/" + paymentId, "GET", null, new Answer(listener, true));
  }

  /**
   * Reads the payment the service answers ({"entry":{"paymentId":..,"status":..}}): a request
   * succeeds with the id; a verify succeeds only when the status is "paid".
   */
  static final class Answer implements ResponseListener<String> {
    final PaymentListener listener;
    final boolean verify;

    Answer(PaymentListener listener, boolean verify) {
      this.listener = listener;
      this.verify = verify;
    }

    @Override
    public void onSuccess(int code, HeaderIterator headers, String body) {
      try {
        JSONObject entry = new JSONObject(body).getJSONObject("entry");
        String paymentId = entry.getString("paymentId");
        String status = entry.getString("status");
        if (!verify || status.equals("paid")) {
          listener.onSuccess(code, headers, paymentId);
        } else if (status.equals("cancelled")) {
          listener.onCancel(code, headers, paymentId);
        } else {
          listener.onFailure(code, headers, paymentId, body);
        }
      } catch (JSONException e) {
        listener.onFailure(code, headers, e.getMessage(), body);
      }
    }

    @Override
    public void onFailure(int code, HeaderIterator headers, String body) {
      listener.onFailure(code, headers, body, body);
    }
  }
}
