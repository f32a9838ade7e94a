/*
 * Encodes bytes as Base64 text on a single line, without line breaks.
 */
package net.talveren.asdk.core.codec;

import android.util.Base64;

public final class Base64Util {
  public static String encode(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
