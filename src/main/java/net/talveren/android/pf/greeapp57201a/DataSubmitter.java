/*
 * Uploads a data blob together with its MD5 to a server endpoint and reports the outcome to a
 * subclass through Result. The constructor builds the payload: the lowercase hex MD5 of the first
 * size bytes, followed by those bytes, all Base64-encoded. execute posts a JSON object holding the
 * current user id, the type and that payload. It then turns the reply's "status" field into a
 * result code, passed along with the stored slot.
 */
package net.talveren.android.pf.greeapp57201a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DataSubmitter extends RequestTask {
    int dataType;
    String encodedData;
    int slot;

    /**
     * size must not exceed data.length; only the first size bytes are hashed and copied. responder
     * is handed back unchanged as slot.
     */
    DataSubmitter(int type, int size, byte[] data, int responder) {
        this.dataType = type;
        
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        md.update(data, 0, size);
        
        byte[] binDigest = md.digest();
        StringBuffer sbMD5 = new StringBuffer();
        for (int i = 0; i < binDigest.length; ++i) {
            if ((binDigest[i] & 0xFF) < 0x10) {
                sbMD5.append("0"+Integer.toHexString(binDigest[i] & 0xFF));
            } else {
                sbMD5.append(Integer.toHexString(binDigest[i] & 0xFF));
              }
        }

        // edata holds 32 ASCII hex characters followed by the raw bytes; for size 10 that is 42
        // bytes before Base64.
        byte[] tmp = sbMD5.toString().getBytes();
        byte[] edata = new byte[tmp.length + size];
        System.arraycopy(tmp, 0, edata, 0, tmp.length);
        System.arraycopy(data, 0, edata, tmp.length, size);
                
        this.encodedData = HttpIf.toBase64(edata);
        this.slot = responder;
    }

    /**
     * success is 1 when the status is "OK" (case-insensitive), -1 for any other status, -2 when
     * the reply is not JSON or has no status, and -3 when no reply came back.
     */
    protected abstract int Result(int success, int slot);

    final void execute()
    {
        String result;

        String user_id = GreeSdkUty.GetUserId();        

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", user_id);
        param.put("type", this.dataType);
        param.put("data", this.encodedData);
        
        JSONObject json = new JSONObject(param);
        String s = json.toString();

        HttpIf httpIf = new HttpIf();
        byte[] reply = httpIf.httpPost("http://203.0.113.10/act/EntryData.php", s);
        if (reply != null) {
            try {
                result = new String(reply);
                json = new JSONObject(result);               
                result = json.getString("status");
                if (result.equalsIgnoreCase("OK")) {
                    Result(1, this.slot);
                } else {
                    Result(-1, this.slot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Result(-2, this.slot);
            }
        } else {
            Result(-3, this.slot);
        }
    }

}
