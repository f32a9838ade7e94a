/*
 * Reads four bytes from offset as a little-endian int, each byte masked to 0..255, so bytes 01 02
 * 00 00 give 513.
 */
package net.talveren.android.pf.greeapp57201a;

final class ByteUtil
{
  public static int readIntLe(byte[] data, int offset)
  {
    int first = data[(offset + 0)] & 0xFF;
    int sec = data[(offset + 1)] & 0xFF;
    int thr = data[(offset + 2)] & 0xFF;
    int fou= data[(offset + 3)] & 0xFF;
    
    return ((first << 0) + (sec << 8) + (thr << 16) + (fou << 24));
  }
}
