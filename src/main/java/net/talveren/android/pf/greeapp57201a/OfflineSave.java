/*
 * keeps a public and a private save as two files side by side, reading each whole into a byte
 * array that stays empty when the file is missing or reading fails.
 */
package net.talveren.android.pf.greeapp57201a;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class OfflineSave {

	static byte[] load(String filename){
		byte[] data=new byte[0];
		try{
			File sf=new File(filename);
			if(sf.exists()){
				data=new byte[(int)sf.length()];
				FileInputStream ds=new FileInputStream(sf);
				ds.read(data);
				ds.close();
			}
		}
		catch(Exception e){
			
		}
		return data;
	}
	
	// the saves live where the context keeps its files
	static String path(String name){
		// needs RuntimeState.mainActivity set first, otherwise this throws.
		return RuntimeState.mainActivity.getFilesDir() + "/" + name;
	}

	public static byte[] loadPri(){
		return load(path("off_pri.sav"));
	}
	public static byte[] loadPub(){
		return load(path("off_pub.sav"));
	}
	
	/**
	 * pub is written before pri, so a failure on the first file leaves pri untouched.
	 */
	static void save(byte[] pub,byte[] pri){
		try{
			FileOutputStream sf=new FileOutputStream(path("off_pub.sav"));
			sf.write(pub);
			sf.close();
			sf=new FileOutputStream(path("off_pri.sav"));
			sf.write(pri);
			sf.close();
			Log.e("OFFLINE_SAVE","saved pub="+pub.length+" pri="+pri.length);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
