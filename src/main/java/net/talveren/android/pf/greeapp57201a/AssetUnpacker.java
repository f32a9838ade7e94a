/*
 * Checks whether the files named in a bundled manifest asset are already in app-private storage
 * with matching MD5 hashes, and extracts a bundled zip asset into that storage when they are not.
 * checkAssets is the entry point: it calls verifyManifest first and calls unzipAssets only when a
 * hash does not match. md5Hex serves both steps. It hashes a file from the app's private files
 * directory and returns lowercase hex, or an empty string on any failure. Failures are reported as
 * return codes, with a message left in Main.java_err_string.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class AssetUnpacker {
    /**
     * Asset under the "zip/" asset folder that unzipAssets extracts.
     */
    private String zipName = "bin.zip";
    /**
     * Manifest asset under "zip/"; each line is "filename,hash" and lines are separated by CRLF.
     */
    private String listName = "bin.lst";
    private int bytesRead = 0;
    private Activity activity;
    private String savePath;
    private byte[] fileBytes;
    
    AssetUnpacker(Activity activity, String savePath) {
        this.activity = activity;
        this.savePath = savePath;
    }

    /**
     * The file is read through a DigestInputStream, so the MD5 is updated as bytes pass and the
     * data itself is discarded. Any failure returns "" instead of a hash: no MD5 provider, a
     * missing file, or a read error. verifyManifest then compares that "" against the manifest
     * hash.
     */
    private String md5Hex(String fname) {
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.getMessage();
            e1.printStackTrace();
            return "";
        }

        FileInputStream fis;
        try {
            // openFileInput reads from the same private files directory that unzipAssets writes
            // to, so fname must be a bare file name.
            fis = activity.openFileInput(fname);
        } catch (FileNotFoundException e) {
            e.getMessage();
            e.printStackTrace();
            return "";
        }

        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            DigestInputStream dis = new DigestInputStream(bis, md);
            byte[] buffer = new byte[4096];
            while(dis.read(buffer) != -1);
            fis.close();
            bis.close();
            dis.close();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
            return "";
		}

        String sMD5 = "";

        byte data[] = md.digest();
        StringBuffer mMd5Bufer = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
          // Bytes below 0x10 get a leading zero so that every byte gives exactly two hex digits,
          // e.g. 0x0A becomes "0a", not "a"; without it the string could not match a fixed-width
          // manifest hash.
          if ((data[i] & 0xFF) < 0x10) {
            mMd5Bufer.append("0"+Integer.toHexString(data[i] & 0xFF));
          } else {
            mMd5Bufer.append(Integer.toHexString(data[i] & 0xFF));
          }
        }
        sMD5 = mMd5Bufer.toString();

        return sMD5;
    }

    /**
     * Writes each zip entry to a private file of the same name, overwriting any existing file.
     * Returns 0 on success and 1 on any exception; entries written before the failure stay on
     * disk.
     */
    private int unzipAssets()
    {
        int retval = 0;
        
        String STR = "MELT " + zipName;
        try {
            Resources as = activity.getResources();
            InputStream is = as.getAssets().open("zip/" + zipName, AssetManager.ACCESS_STREAMING) ;
            ZipInputStream inZip = new ZipInputStream(is);
            ZipEntry zinput;
            zinput = inZip.getNextEntry();
            // 128 KiB copy buffer; inZip.read returns -1 at the end of the current entry, not at
            // the end of the archive.
            byte[] readByte = new byte[0x20000];
            while (zinput != null) {
                String fname = zinput.getName();
                String STR0 = "unzip : " + fname;

                // The entry name is used directly as the file name, and openFileOutput rejects
                // names that contain a path separator; that exception lands in the catch below and
                // yields 1.
                FileOutputStream fos = activity.openFileOutput(fname, Context.MODE_WORLD_READABLE);
                while (true) {
                    int r = inZip.read(readByte, 0, 0x20000);
                    if (r < 0) {
                        break;
                    }

                    fos.write(readByte, 0, r);
                }
                
                fos.close();
                inZip.closeEntry();

                // Hashed only after fos is closed, so the complete file is hashed; the hash goes
                // only into a local string.
                String STR1 = "hash:" + md5Hex(fname);

                zinput = inZip.getNextEntry();
            }

            inZip.close();
            is.close();
        } catch (Exception e) {
            String STR1 = "err : " + e.getMessage();
            // Catching Exception covers both I/O errors and runtime errors from openFileOutput;
            // the message is kept for the caller to show.
            Main.java_err_string = "File unzip error! " + e.getMessage();

            retval = 1;
        }

        return retval;
    }

    /**
     * Returns 1 when every manifest line's hash matches the file on disk, compared
     * case-insensitively. Returns 0 at the first mismatch and 2 if the manifest asset cannot be
     * read. For example, the line "a.bin,<hash>" is checked against md5Hex("a.bin").
     */
    private int verifyManifest()
    {
        int retval = 0;
        
        try {
            Resources as = activity.getResources();
            InputStream is = as.getAssets().open("zip/" + listName) ;
            // The buffer is sized from available() and filled by a single read.
            fileBytes = new byte[is.available()];
            bytesRead = is.read(fileBytes);
            
            is.close();
            String tmpStr = new String(fileBytes);
            String STR1 = "read1 [" + tmpStr + "]";


            // String.split drops trailing empty strings, so a final CRLF at the end of the
            // manifest adds no extra line. Each line must hold at least a name and a hash
            // separated by a comma.
            String [] strs  = tmpStr.split("\r\n");
            retval = 1;
            for (int idx = 0; idx < strs.length; ++idx) {
                String st = strs[idx];
                String [] param  = st.split(",");
                String md5 = md5Hex(param[0]);
            
                STR1 = "src_hash:" + param[1];
                STR1 = "dst_hash:" + md5;
            
                if (param[1].compareToIgnoreCase(md5) != 0) {
                    retval = 0;
                    break;
                }
            }
        } catch (IOException e1) {
            String STR1 = "err1 : " + e1.getMessage();
            Main.java_err_string = "File copy error! (1) " + e1.getMessage();
            retval = 2;
        }
        
        return retval;
    }

    /**
     * verifyManifest 1 maps to 0 (files already in place), 2 maps to -1 (manifest unreadable), and
     * 0 runs the unzip. After the unzip, failure gives -2 and success leaves 1, so 1 means freshly
     * extracted. Extracted files are not verified again here.
     */
    public final int checkAssets()
    {
        int ret = 1;
        int result = verifyManifest();
        if (result == 1) {
            ret = 0;
        } else if (result == 2) {
            ret = -1;               
        } else {
            /* 圧縮ファイル展開 */
            if (result == 0 && (unzipAssets() == 1)) ret = -2;
        }
        return ret;
    }
}
