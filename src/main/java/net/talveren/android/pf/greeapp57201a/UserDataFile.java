/*
 * Keeps fixed 36-byte user records in the private file user.dat. The file is a 32-byte header
 * holding the lowercase hex MD5 of the body, followed by the records, each byte XORed with a key
 * derived from the user id's low byte. readUserData verifies the hash and decodes up to 16
 * records. saveUserData verifies, decodes, appends one record, re-encodes and rewrites the file.
 * trimUserData drops leading records or empties the file. A hash mismatch in read or save empties
 * the file first, and read and save return early when GreeSdkUty has no user id.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class UserDataFile
{
  final int headerSize    = 32;
  public final int recordSize    = 36;
  final String fileName = "user.dat";
  
  /**
   * data must have room for count times 36 bytes, at most 576. The result is 0 when there is no
   * user id, no file, a hash mismatch or a read failure.
   */
  public static int readUserData(byte[] data) {
    int count = 0;


    if(GreeSdkUty.GetUserId() == null) {
      return count;
    }
    int iUserId  = Integer.parseInt(GreeSdkUty.GetUserId());

    FileInputStream input   = null;
    try {
      // Example: a low id byte of 0x05 gives the key 0x05 ^ 0xa3 = 0xa6; the same key decodes and
      // encodes.
      byte xorkey = (byte) (((iUserId & 0xff) ^ 0xa3));

      final String fullPath = Main.dir_path + "user.dat";
      input = new FileInputStream(fullPath);

      // 68 is the 32-byte header plus one 36-byte record; this size is also used when available
      // fails or reports 0.
      int filesize = 68;
      try
      {
        filesize = input.available ();
      }
      catch (IOException e1)
      {
        e1.printStackTrace ();
      }
      if (filesize == 0)
      {
        filesize = 68;
      }
      byte[] buffer = new byte[filesize];
      try {
        input.read(buffer);
        byte[] header = new byte[32];
        byte[] contents = new byte[filesize - 32];
        
        System.arraycopy(buffer, 0, header, 0, 32);
        System.arraycopy(buffer, 32, contents, 0, filesize - 32);
        
        //MD5-compare
        byte[] save_MD5_Hex = UserDataFile.md5Hex(contents);
        
        // The hash is taken over the still-encoded body; both sides are ASCII hex, so the string
        // compare matches the bytes.
        String str1 = new String(header, "SJIS");
        String str1_ = new String(save_MD5_Hex, "SJIS");
        
        if(!str1.equals(str1_)){
          UserDataFile.trimUserData(-1);
        }
        else {
        
          for (int i = 0; i < contents.length; i++) {
            contents[i] = (byte) (((contents[i] ^ xorkey)));
          }
  
          // A trailing partial record is dropped; for example, 100 body bytes yield 2 records.
          count = contents.length / 36;
          if (count > 16) {
              count = 16;
          }
          
          System.arraycopy(contents, 0, data, 0, 
            count * 36);
        }
      } catch (IOException e) {
        e.printStackTrace ();
        return count;
      }
      try
      {
        input.close ();
      } catch (IOException e) {
        e.printStackTrace ();
      }
    }
    catch (FileNotFoundException e) {
      e.printStackTrace ();
    }
    return count;
  }

  /**
   * A negative count empties the file. Otherwise the first count records are removed and the rest
   * are copied still encoded, which keeps the header hash valid because it covers the encoded
   * bytes.
   */
  public static void trimUserData(int count) {
    if (count < 0) {
      //-- erase file --
      try {
        // Opening with MODE_PRIVATE truncates the file, so closing it at once leaves it empty.
        FileOutputStream os = 
          RuntimeState.mainActivity.openFileOutput("user.dat", Context.MODE_PRIVATE);
        try
        {
          os.close();
        } catch (IOException e) {
          e.printStackTrace ();
        }
      } catch (FileNotFoundException e2) {
        e2.printStackTrace ();
      }
    }
    else {
      
      FileInputStream input = null;
      int filesize = 0;
      byte[] buffer = null;
      
      
      try {
        final String fullPath = Main.dir_path + "user.dat";
        input = new FileInputStream(fullPath);
        try
        {
          filesize = input.available();
        }
        catch (IOException e1)
        {
          e1.printStackTrace ();
        }
        if(filesize==0) {
          return;
        }
        else {
          byte[]  data = new byte[filesize];
          try {
            input.read(data);
            input.close ();
          } catch (IOException e) {
            e.printStackTrace ();
          }
          
          buffer = data;
        }
      } catch (Exception e) {
        e.printStackTrace ();
        return;
      }

      FileOutputStream output = null;
      try
      {
        output = RuntimeState.mainActivity.openFileOutput("user.dat", Context.MODE_PRIVATE);
        // ausa is the number of whole records. Example: a 140-byte file has 3 records, and count 1
        // keeps bytes 68 to 139.
        int ausa = (buffer.length-32)/36;
        // When count reaches the record total, nothing is written, and the file opened above is
        // left truncated and empty.
        if(ausa > count) {
          byte[] data = new byte[36*(ausa - count)];
          System.arraycopy(buffer, 36*count + 32, data, 0, 36*(ausa - count));
          //MD5-save
          byte[] header = new byte[32];

          byte[] save_MD5_Hex = UserDataFile.md5Hex(data);
          System.arraycopy(save_MD5_Hex, 0, header, 0, 32);

          byte[] save_data = new byte[header.length+data.length];
          System.arraycopy(header, 0, save_data, 0, header.length);
          System.arraycopy(data, 0, save_data, header.length, data.length);
          output.write(save_data, 0, save_data.length);            
        }
        output.close();
      }
      catch (FileNotFoundException e) 
      {
        e.printStackTrace ();
      } catch (IOException e) {
        e.printStackTrace ();
      }
    }
  }
  
  /**
   * Appends one record holding the name and the four ints. If the file is missing, the
   * FileNotFoundException is caught and the default 68-byte buffer produces a new file holding
   * this single record.
   */
  public static void saveUserData(String username, int dungeon_exp, int dungeon_rank, int dungeon_ranking, int level) {
    if(GreeSdkUty.GetUserId() == null) {
      return;
    }
    int iUserId = Integer.parseInt(GreeSdkUty.GetUserId());

    byte xorkey = (byte) (((iUserId & 0xff) ^ 0xa3));

    FileInputStream input = null;
    int filesize = 68;
    byte[] buffer = new byte[filesize];
    try
    {
      final String fullPath = Main.dir_path + "user.dat";
      input = new FileInputStream(fullPath);
      try
      {
        filesize = input.available ();
      }
      catch (IOException e1)
      {
        e1.printStackTrace ();
      }
      if (filesize == 0)
      {
        filesize = 68;
      }
      buffer = new byte[filesize];

      try
      {
        input.read(buffer);
        
        //MD5-compare
        byte[] header = new byte[32];
        byte[] contents = new byte[filesize - 32];
        
        System.arraycopy(buffer, 0, header, 0, 32);
        System.arraycopy(buffer, 32, contents, 0, filesize - 32);
        
        byte[] save_MD5_Hex = UserDataFile.md5Hex(contents);
        
        String str1 = new String(header, "SJIS");
        String str1_ = new String(save_MD5_Hex, "SJIS");
        
        if(!str1.equals(str1_)){
          UserDataFile.trimUserData(-1);
          // start over with room for a single record
          buffer = new byte[68];
          filesize = 68;
        }
        else {
          // buffer aliases contents, so the loop decodes contents in place before it is copied
          // after an empty header into a buffer 36 bytes longer.
          buffer = contents;
          for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (((buffer[i] ^ xorkey)));
          }  
          // add record.
          buffer = new byte[filesize + 36];
          System.arraycopy(contents, 0, buffer, 32, contents.length);
          filesize += 36;
        }
        input.close ();
      } 
      catch (IOException e) {
        e.printStackTrace ();
      }
    }
    catch (FileNotFoundException e) {
      e.printStackTrace ();
    }
    FileOutputStream output = null;
    try
    {
      output = RuntimeState.mainActivity.openFileOutput("user.dat", Context.MODE_PRIVATE);

      byte[] save_data = new byte[36];

      // Record layout: name bytes from offset 0 (at most 20), then big-endian ints at 20 (exp), 24
      // (rank), 28 (ranking) and 32 (level).
      System.arraycopy(username.getBytes(), 0, save_data, 0, Math.min(username.getBytes().length, 20));
      // The int fields use intToBytes, so they are big-endian, unlike ByteUtil.readIntLe; the name
      // bytes come from the platform default charset.
      byte[] bytedungeon_exp = UserDataFile.intToBytes(dungeon_exp);
      System.arraycopy(bytedungeon_exp, 0, save_data, 20, 4);
      byte[] bytedungeon_rank = UserDataFile.intToBytes(dungeon_rank);
      System.arraycopy(bytedungeon_rank, 0, save_data, 24, 4);
      byte[] bytedungeon_ranking = UserDataFile.intToBytes(dungeon_ranking);
      System.arraycopy(bytedungeon_ranking, 0, save_data, 28, 4);
      byte[] bytelevel = UserDataFile.intToBytes(level);
      System.arraycopy(bytelevel, 0, save_data, 32, 4);
      // The new record fills the last 36 bytes; for example, a 104-byte file grows to 140 with the
      // record placed at 104.
      System.arraycopy(save_data, 0, buffer, filesize - 36, 36);

      //MD5-save
      byte[] data = new byte[filesize - 32];
      System.arraycopy(buffer, 32, data, 0, filesize - 32);
      for (int i = 0; i < data.length; i++) {
        data[i] = (byte) (((data[i] ^ xorkey)));
      }  

      byte[] header = new byte[32];

      byte[] save_MD5_Hex = UserDataFile.md5Hex(data);
      System.arraycopy(save_MD5_Hex, 0, header, 0, 32);

      byte[] save_data2 = new byte[header.length+data.length];
      System.arraycopy(header, 0, save_data2, 0, header.length);
      System.arraycopy(data, 0, save_data2, header.length, data.length);
      
      output.write(save_data2, 0, save_data2.length);

      output.close();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Big-endian: 0x01020304 becomes 01 02 03 04.
   */
  private static byte[] intToBytes(int i){
    byte[] bytes = new byte[4];
    int value0 = (i & 0x000000FF);
    int value1 = (i & 0x0000FF00) >>> 8;
    int value2 = (i & 0x00FF0000) >>> 16;
    int value3 = (i & 0xFF000000) >>> 24;
    bytes[3] = (byte)value0;
    bytes[2] = (byte)value1;
    bytes[1] = (byte)value2;
    bytes[0] = (byte)value3;
    return bytes;
  }
  
  /**
   * Returns the digest as 32 lowercase ASCII hex bytes, which is the header size, or null if MD5
   * is unavailable.
   */
  private static byte[] md5Hex(byte[] bytes) {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
      return null;
    }
    digest.update(bytes);
    byte[] hash = digest.digest();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < hash.length; i++) {
      // Bytes below 0x10 get a leading 0, so every byte gives two characters and the length stays
      // 32.
      if ((hash[i] & 0xff) < 0x10) {
        buffer.append("0" + Integer.toHexString(hash[i] & 0xff));
      } else {
        buffer.append(Integer.toHexString(hash[i] & 0xff));
      }
    }   
    
    String result = buffer.toString();
    return result.getBytes();
  }  
}
