/*
 * Turns text into its SHA-1 digest written as hex.
 */
package net.talveren.asdk.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {
  /**
   * The SHA-1 digest of the UTF-8 text, as lower-case hex.
   */
  public static String digest(String text) throws NoSuchAlgorithmException {
    byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
    StringBuilder sb = new StringBuilder();
    for (byte b : hash) {
      // %02x keeps leading zeros and prints each byte unsigned, so the 20 digest bytes always give
      // 40 characters.
      sb.append(String.format("%02x", b));
    }
    return sb.toString();
  }
}
