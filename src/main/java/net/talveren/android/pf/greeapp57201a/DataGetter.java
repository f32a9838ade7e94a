/*
 * Fetches a stored data blob for a user from the server, checks it against an MD5 hash sent with
 * it, and hands the verified bytes to the subclass. execute builds a JSON query from the type and
 * user id, sends it through HttpIf, and reads status, detail and data from the reply. Success goes
 * to Result with status 1. Every failure goes to onError: -1 when the status is not OK, -2 when
 * the reply is not valid JSON, -3 when no reply came, -4 on a hash mismatch, and 2, 3 or 0 taken
 * from the detail field.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DataGetter extends RequestTask {
    
    /**
     * Receives status 1, the byte count, the payload with its hash prefix removed, and the tag
     * given to the constructor.
     */
    protected abstract int Result(int status, int size, byte[] data, int tag);
    
    protected abstract void onError(int status);
    
    int type;
    String userId;
    int tag;
    
    /**
     * A null or empty UserId falls back to GreeSdkUty.GetUserId(), read once here rather than when
     * execute runs.
     */
    DataGetter(int Type, String UserId, int Tag) { 
        type = Type;
        if (UserId == null || UserId.equals("")) {
            userId = GreeSdkUty.GetUserId();
        } else {
            userId = UserId;
        }
        tag = Tag;
    }
    
    @Override
    final void execute() {
        final String url = "http://203.0.113.10/act/GetData.php?json=";
        int sts = 0;
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("type", type);
        String param = new JSONObject(params).toString();
        HttpIf httpIf = new HttpIf();
        byte[] reply = httpIf.httpGet(url, param, 2, 1);
        if (reply != null) {
            try {
                String replyString = new String(reply);
                JSONObject jsonObj = new JSONObject(replyString);
                if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                    int detail = jsonObj.getInt("detail");
                    // Maps detail 0 to 3, 1 to 1 and -1 to 2; any other value leaves sts at 0,
                    // which reaches onError(0).
                    if (detail == 0) {
                        // データ未存在
                        sts = 3;
                    } else if (detail == 1) {
                        // データ有り
                        sts = 1;
                    } else if (detail == -1) {
                        // エラー
                        sts = 2;
                    }
                    if (sts == 1) {
                        String data = jsonObj.getString("data");
                        byte userData[];
                        // Data of one character or less is taken as raw bytes instead of being
                        // Base64-decoded.
                        if (data.length() > 1) {
                            userData = HttpIf.fromBase64(data);
                        } else {
                            userData = data.getBytes();
                        }
                        
                        String hash;
                        // The decoded payload must start with a 32-byte hash text and the rest is
                        // the real data, so 40 decoded bytes give 8 data bytes.
                        byte chunk[] = new byte[32];
                        byte realData[] = new byte[userData.length - chunk.length];
                        
                        System.arraycopy(userData, 0, chunk, 0, chunk.length);
                        System.arraycopy(userData, chunk.length, realData, 0, realData.length);
                        
                        MessageDigest digest = null;
                        try {
                            digest = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e1) {
                            e1.printStackTrace();
                        }
                        digest.update(realData);
                        byte[] mdbytes = digest.digest();
                        StringBuffer hexString = new StringBuffer();
                        // Builds lowercase hex with two digits per byte, padding values below
                        // 0x10, so byte 0x0a becomes "0a" and the 16-byte MD5 digest becomes 32
                        // characters to compare with the prefix.
                        for (int i=0;i<mdbytes.length;i++) {
                            if ((mdbytes[i] & 0xFF) < 0x10) {
                                hexString.append("0" + Integer.toHexString(0xFF & mdbytes[i]));
                            } else {
                                hexString.append(Integer.toHexString(0xFF & mdbytes[i]));
                            }
                        }
                        try {
                            hash = new String(chunk, "SJIS");
                        } catch (UnsupportedEncodingException e) {
                            hash = null;
                            e.printStackTrace();
                        }
                        if (hash.equals(hexString.toString())) {
                            Result(1, realData.length, realData, tag);
                        } else {
                            // ハッシュエラー
                            onError(-4);
                        }
                    } else {
                        onError(sts);
                    }
                } else {
                    onError(-1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(-2);
            }
        } else {
            onError(-3);
        }
    }

}
