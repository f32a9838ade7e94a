package net.talveren.asdk.api.wallet;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.api.ui.ShareDialog;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.ui.DialogEventHandler;
import net.talveren.asdk.core.util.ContextProvider;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment of the signed-in user for the application's items: the request shows the order on
 * the platform's payment page, which closes with the payment's id once the user confirms; verify
 * asks the payment service whether the payment is done ("paid"), cancelled or neither.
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
    // The list is kept, not copied, so changes made before request are sent.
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

  /**
   * Shows the platform's payment page on the context, posted the order. The user's confirm ends in
   * onSuccess with the payment id; the user's cancel, and a page that cannot be loaded, end in the
   * handler's 10 and 9 when one is set, else in onCancel and onFailure.
   */
  public void request(Context context, final PaymentListener listener) {
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    for (PaymentItem item : items) {
      Map<String, Object> entry = new TreeMap<String, Object>();
      // TreeMap keeps each item's keys in sorted order in the JSON.
      entry.put("itemId", item.itemId);
      entry.put("itemName", item.itemName);
      entry.put("unitPrice", item.unitPrice);
      entry.put("quantity", item.quantity);
      entry.put("description", item.description);
      entry.put("imageUrl", item.imageUrl);
      list.add(entry);
    }
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("message", message);
    params.put("callbackUrl", callbackUrl);
    // The items go as one JSON string inside params, not as a nested object.
    params.put("paymentItems", ServiceLocator.get(Gson.class).toJson(list));
    final PaymentDialog dialog = new PaymentDialog(context);
    dialog.setParams(params);
    dialog.setHandler(new DialogEventHandler(new DialogEventHandler.OnDialogListener() {
      @Override
      public void onAction(int type, Object data) {
        // Only the close event (2) ends the payment. The open event is ignored.
        if (type != 2) {
          return;
        }
        // A close without data, or without data.paymentId, counts as not paid.
        JSONObject paid = data == null ? null : ((JSONObject) data).optJSONObject("data");
        String paymentId = paid == null ? null : paid.optString("paymentId", null);
        if (paymentId != null) {
          listener.onSuccess(0, null, paymentId);
        } else if (handler != null) {
          handler.sendEmptyMessage(dialog.failed ? 9 : 10);
        } else if (dialog.failed) {
          listener.onFailure(0, null, "the payment page could not be loaded", null);
        } else {
          listener.onCancel(0, null, null);
        }
      }
    }));
    dialog.show();
  }

  public static void verify(String paymentId, VerifyListener listener) {
    // paymentId goes into the path unencoded.
    new ApiRequest().request(PATH + "/" + paymentId, "GET", null, new Answer(listener));
  }

  /**
   * The platform's payment page, posted the order, in the popup of the share dialog; it closes with
   * {"data":{"paymentId":..}} once the user confirms. Its Handler gets 1 when it opens and 2 when
   * it closes.
   */
  static final class PaymentDialog extends ShareDialog {
    /** Whether the page could not be loaded. */
    boolean failed;

    PaymentDialog(Context context) {
      super(context);
    }

    @Override
    protected void createWebViewClient() {
      super.createWebViewClient();
      setWebViewClient(new PopupDialogWebViewClient(getContext()) {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          // Set before dismiss, so the close that follows reads failed as true.
          failed = true;
          dismiss();
        }

        // Empty, so a close URL from the page does nothing here. The dialog closes through
        // dismiss.
        @Override
        protected void onDialogClose(String url) {
        }
      });
    }

    @Override
    protected String getEndPoint() {
      return ContextProvider.getBaseUrl() + "dialog/payment";
    }
  }

  /**
   * Reads the payment the service answers ({"entry":{"paymentId":..,"status":..}}): a verify
   * succeeds only when the status is "paid".
   */
  static final class Answer implements ResponseListener<String> {
    final PaymentListener listener;

    Answer(PaymentListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(int code, HeaderIterator headers, String body) {
      try {
        JSONObject entry = new JSONObject(body).getJSONObject("entry");
        String paymentId = entry.getString("paymentId");
        String status = entry.getString("status");
        // Any status other than "paid" or "cancelled" is a failure, with the payment id passed as
        // the message.
        if (status.equals("paid")) {
          listener.onSuccess(code, headers, paymentId);
        } else if (status.equals("cancelled")) {
          listener.onCancel(code, headers, paymentId);
        } else {
          listener.onFailure(code, headers, paymentId, body);
        }
      } catch (JSONException e) {
        // A body without entry, paymentId or status fails with the parser's message.
        listener.onFailure(code, headers, e.getMessage(), body);
      }
    }

    @Override
    public void onFailure(int code, HeaderIterator headers, String body) {
      // The body goes as both message and body.
      listener.onFailure(code, headers, body, body);
    }
  }
}
