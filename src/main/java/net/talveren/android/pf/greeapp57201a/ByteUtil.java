package net.talveren.android.pf.greeapp57201a;

final class ByteUtil
{
  /**
   * Little-endian; bytes {4, 3, 2, 1} give 0x01020304.
   */
  public static int readIntLe(byte[] paramArrayOfByte, int paramInt)
  {
    int first = paramArrayOfByte[(paramInt + 0)] & 0xFF;
    int sec = paramArrayOfByte[(paramInt + 1)] & 0xFF;
    int thr = paramArrayOfByte[(paramInt + 2)] & 0xFF;
    int fou= paramArrayOfByte[(paramInt + 3)] & 0xFF;
    
    return ((first << 0) + (sec << 8) + (thr << 16) + (fou << 24));
  }
}
