package net.talveren.android.pf.greeapp57201a;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game server's payload cipher: AES under the MD5 of the key string.
 * The String form encrypts a text into a URL-safe Base64 token (the json and key parameters);
 * the byte form decrypts such a token (a reply body) and returns null when it cannot.
 */
public final class CryptoUtil {

    /**
     * Null text gives null. Any other failure prints its stack trace and also ends in null.
     */
    public static String process(String plain, String key) {
        if (plain == null) {
            return null;
        }
        try {
            return HttpIf.toBase64(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure ends in null without a trace, such as a token that is not Base64 or a wrong key.
     */
    public static byte[] process(byte[] token, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(HttpIf.fromBase64(new String(token, "US-ASCII")));
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // An MD5 digest is always 16 bytes, so the cipher runs AES-128 whatever the length of the
        // key string.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5, "AES"));
        return cipher;
    }
}
