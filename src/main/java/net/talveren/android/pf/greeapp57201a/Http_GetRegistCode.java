/*
 * Redeems a registration code. execute sends the current user id and the code as JSON in a GET
 * through HttpIf, parses the reply, and reports through the native GetRegistCode with the caller's
 * request id. A first argument of 1 carries the item kind, id, quantity, sender id and optional
 * parameter; negative values are error codes.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Http_GetRegistCode extends RequestTask
{
	String regCode;
	int requestId;

	Http_GetRegistCode(String regcode, int resp)
	{
        this.regCode = regcode;
        this.requestId = resp;
	}

	protected native int GetRegistCode(int res , String server_key,int i_res_flg,
									   int i_item_id,int i_item_quantity,String i_item_param,
									   int r_id);

	@Override
	final void execute() {


        final String sdk_user_id = GreeSdkUty.GetUserId();
        // Mode 2 is below 4, so HttpIf processes the response; key 1 selects the app key once one
        // is set.
        final int r_flg = 2;
        final int use_key = 1;

        String server_key = "";
        final int _res_flg;
        int _item_id;
        int _item_quantity;
        String _item_param;


        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id",sdk_user_id);
        map.put("regcode",regCode);

        final JSONObject json  = new JSONObject(map);
        final  HttpIf   httpIf = new HttpIf();


        byte[] data = httpIf.httpGet("http://203.0.113.1/act/GetRegistcode.php?json=", json.toString(),r_flg, use_key);

        //HTTP送信結果
        if(data == null){
            // -2 means no response body, from a network error or from a status other than 200.
            GetRegistCode(-2, null, 0, 0, 0, null, requestId);
            return;
        }

        final String jsonObj = new String(data);

        // Stringで返ってくるようなので、Array型にしてみる
        JSONArray jsonAry;
        try {
            // A reply that parses as an array uses its first element; an empty array gives -1.
            jsonAry = new JSONArray(jsonObj);
            if(jsonAry.length()>0){
                JSONObject js = jsonAry.getJSONObject(0);
                final String status = js.getString("status");
                if (status.equals("OK")) {
                    // A missing kind, itemid, quantity or sender_id throws and lands in the catch
                    // below. There the array text fails to parse as an object, so -1 is reported.
                    _res_flg = js.getInt("kind");
                    _item_id = js.getInt("itemid");
                    _item_quantity = js.getInt("quantity");
                    server_key = js.getString("sender_id");
                    if (js.has("param"))
                        _item_param = js.getString("param");
                    else
                        _item_param = null;

                    GetRegistCode(1, server_key, _res_flg, _item_id, _item_quantity, _item_param, requestId);
                }else
                {
                    // -18 means the first element's status is anything other than OK.
                    GetRegistCode(-18, null, 0, 0, 0, null, requestId);
                }
            }else
            {
                GetRegistCode(-1, null, 0, 0, 0, null, requestId);
            }
        } catch (JSONException e) {
            try {
                // 「bad json format」エラーの場合、JSONObject型にしてみる
                JSONObject js = new JSONObject(jsonObj);
                if (js.has("status")) {
                    final String status = js.getString("status");
                    if (status.equals("NG")) {
                        int code = 8;
                        if (js.has("code"))
                            code = js.getInt("code");
                        // The server code is shifted by 11 and negated: code 3 gives -14, and a
                        // missing code uses the default 8, giving -19.
                        code += 11;
                        GetRegistCode(0  - code, null, 0, 0, 0, null, requestId);
                    }
                }
            }
            catch (JSONException e1) {
                // エラー処理
                e1.printStackTrace();
                // -1 means the reply is neither a usable array nor an object.
                GetRegistCode(-1, null, 0, 0, 0, null, requestId);
            }

        }
    }
}
