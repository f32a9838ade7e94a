/*
 * Stores integers in a single SharedPreferences entry named core, as a JSON object that is
 * AES-encrypted and Base64-encoded, in a file named Linkage. plus a package name. Each write
 * decrypts the existing object, sets the key along with a UDID field holding the device's Wi-Fi
 * MAC address, and re-encrypts. Each read decrypts the object and returns the key's value only
 * when UDID matches the current MAC, otherwise 0. getIntFromPackage reads another installed
 * package's file the same way, which works only if that package encrypted with the same static
 * key.
 */
package jp.elritec.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptedPrefs {

    private Activity activity = null;

    private final String prefix = "Linkage.";


    /**
     * Used for both encrypt and decrypt. For AES its byte length must be 16, 24 or 32; otherwise
     * the InvalidKeyException is caught and both methods return null.
     */
    private static final String key = "YOUR_AES_KEY_16B";

    public EncryptedPrefs(Activity activity){
        this.activity = activity;
    }

    /**
     * The key parameter shadows the static AES key field here; decrypt still uses the field. Every
     * failure yields 0: an undecryptable core, invalid JSON, a missing key, a missing UDID, or a
     * UDID that differs from the current MAC. A stored 0 and an absent value therefore read the
     * same.
     */
    private int readInt(SharedPreferences prefs, String key){
        String result = "";
        int value = 0;

        result = prefs.getString("core", "");
        // decrypt returns null on any decoding or cipher failure, which ends the read with 0.
        String decrypted = decrypt(result);
        if (decrypted == null) {
            return value;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(decrypted);
        } catch (JSONException e) {
            e.printStackTrace();
            return value;
        }

        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String UDID = jsonObject.getString("UDID");
            String MacAddress = getMacAddress2();
            // the value only counts on the device that stored it
            if(!UDID.equals(MacAddress)){
                value = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            value = 0;
        }
        jsonObject.toString();

        return value;
    }

    /**
     * The file name is built from the package name, so package a.b gives Linkage.a.b, the same
     * name getIntFromPackage builds from a package name.
     */
    private SharedPreferences getPrefs(){
        String prefName = prefix + activity.getApplicationInfo().packageName;
        return activity.getSharedPreferences(prefName, Context.MODE_WORLD_READABLE);
    }


    /**
     * The value stored and compared as UDID with plain equals. If the reported address changes,
     * earlier values read as 0. If it is null, putInt's put removes UDID and readInt also returns
     * 0.
     */
    private String getMacAddress2(){
        WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String getMacAddress2Result = wifiInfo.getMacAddress();
        return getMacAddress2Result;
    }

    /**
     * Returns URL-safe Base64 with no line wrapping, exactly the flags decrypt decodes with, or
     * null if any cipher step throws.
     */
    private static String encrypt(String plain){
        String encrypted = null;
        byte[] encoded = null;

        byte[] keyBinary = key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBinary, "AES");

        byte[] source = plain.getBytes();

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            encoded = cipher.doFinal(source);
            encrypted = Base64.encodeToString(encoded, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * Returns null if the input is not valid Base64 or any cipher step throws; the plaintext bytes
     * are decoded as UTF-8.
     */
    private static String decrypt(String encrypted){
        String decrypted = null;
        byte[] source = null;

        byte[] keyBinary = key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBinary, "AES");

        try {
            source = Base64.decode(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        try {

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] decoded = cipher.doFinal(source);
            decrypted = new String(decoded, "UTF8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Reads this app's own file; key names the JSON field, not the AES key.
     */
    public final int getInt(String key){
        return readInt(getPrefs(), key);
    }

    public final int getIntFromPackage(String packageName, String key){
        Context context = null;
        try {
            // An uninstalled or unknown package yields 0, the same as a missing value.
            context = activity.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }

        String prefName = prefix + packageName;
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_WORLD_READABLE);


        return readInt(prefs, key);
    }

    /**
     * Rewrites the whole object, so other stored keys survive. UDID is refreshed on every write,
     * which binds all stored values to the current device's address.
     */
    public final void putInt(String key, int value){
        SharedPreferences prefs = getPrefs();

        String result = prefs.getString("core", "");

        JSONObject jsonRoot = null;
        try {
            // Only an empty core starts a fresh object; a core that fails to parse as JSON aborts
            // the write and nothing is saved.
            if(result.equals("")){
                jsonRoot = new JSONObject();
            }else{
                JSONObject jsonObject = new JSONObject(decrypt(result));
                jsonRoot = jsonObject;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            jsonRoot.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String uuid = getMacAddress2();
            jsonRoot.put("UDID", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("core", encrypt(jsonRoot.toString()));
        // commit writes synchronously, and its boolean success result is ignored.
        editor.commit();
        jsonRoot.toString();
        encrypt(jsonRoot.toString());
    }

}
