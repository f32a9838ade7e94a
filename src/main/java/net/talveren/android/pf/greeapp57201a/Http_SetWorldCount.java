/*
 * Sends a world-count update for the current user to a PHP endpoint and reports the outcome
 * through the native ResultOK method. The constructor stores the request fields, and execute
 * encodes them together with the user id as a JSON query value. It then parses the response and
 * passes either its counters or a failure code back along with callbackId, so the native side can
 * match the reply to its caller.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Http_SetWorldCount
extends RequestTask
{
  int id;
  int val;
  int ignoreExpired;
  int callbackId;

  Http_SetWorldCount(int id, int val, int ignoreExpired, int callbackId)
  {
    this.id = id;
    this.val = val;
    this.ignoreExpired = ignoreExpired;
    this.callbackId = callbackId;
  }

  /**
   * Failure report: every count field is zero and both day strings are null, so only result and
   * callbackId carry meaning.
   */
  private void fail(int result) {
    ResultOK(result, 0, 0, 0, 0, 0, 0, 0, null, null, this.callbackId);
  }

  protected native int ResultOK(int result, int id, int type, int success, int nowSucceed, int numStart, int numEnd, int numNow, String startDay, String validDay, int callbackId);

  @Override
  final void execute() {
    int numNow = 0;
    String strId = GreeSdkUty.GetUserId();
    Map hashMap = new HashMap();
    hashMap.put("user_id", strId);
    hashMap.put("id", this.id);
    hashMap.put("val", this.val);
    hashMap.put("ignoreexpired", this.ignoreExpired);
    String jsonString = new JSONObject(hashMap).toString();

    // Result codes are 1 for success, -1 for a status other than OK (compared ignoring case), -2
    // for a JSON error or a missing required field, and -3 for a null body.
    byte[] responseBody = new HttpIf().httpGet("http://203.0.113.1/act/SetWorldcount.php?json=", jsonString, 2, 1);
    if (responseBody != null) {
      String responseString = new String(responseBody);
      try {
        JSONObject jobj = new JSONObject(responseString);
        if (jobj.getString("status").equalsIgnoreCase("OK")) {
          int counterType = jobj.getInt("type");
          int success = jobj.getInt("success");
          int prevCount = jobj.getInt("num_start");
          int currentCount = jobj.getInt("num_end");
          int nowSucceed = jobj.has("now_succeed") ? jobj.getInt("now_succeed") : 0;
          // num_now wins over nowval when both are present; with neither, numNow stays 0.
          if (jobj.has("num_now"))
            numNow = jobj.getInt("num_now");
          else if (jobj.has("nowval")) {
            numNow = jobj.getInt("nowval");
          }
          String startDay = jobj.has("startday") ? jobj.getString("startday") : null;
          String validDay = jobj.has("validday") ? jobj.getString("validday") : null;
          ResultOK(1, this.id, counterType, success, nowSucceed, prevCount, currentCount, numNow, startDay, validDay, this.callbackId);
        } else {
          fail(-1);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        fail(-2);
      }
    }
    else
      fail(-3);
  }
}
