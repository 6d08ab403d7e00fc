/*
 * Writes tagged messages to logcat and appends them, with a timestamp, to a log file for the
 * session. init must run first to set path, the file named after the moment it ran. Each log call
 * opens, appends to, flushes and closes the file.
 */
package com.alvalor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLog {
	private static final String TAG="Joyup";
	public static String path;
	
	private static boolean DEBUG = true;
	public static void init(){
		// hh is the 12-hour field.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
		String date = sDateFormat.format(new Date());
		// Uses the SD card path plus TAG when the card is enabled, and the root directory path
		// otherwise.
		String dir = SDCardUtils.isSDCardEnable()?SDCardUtils.getSDCardPath()+TAG:
			SDCardUtils.getRootDirectoryPath();
		Log.e("log", dir);
		File f = new File(dir);
		if(!f.exists()){
			Log.e("log..", dir);
			f.mkdirs();
		}
		path=dir+"/"+date+".log";
	}
	public static void log(String Tag,String msg){
		Log.d(TAG, Tag+" : "+msg);
		// DEBUG is assigned only in its declaration, as true.
		if(DEBUG){
			try {
				
				    // Opening with true appends rather than truncates.
				    FileWriter file = new FileWriter(path,true);
				    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				    String date = sDateFormat.format(new Date());
				    String s=date+" : "+Tag+" "+msg+"\n";
					file.write(s);
					file.flush();
					file.close();
				
			} catch (Exception e) {
				// Write failures are printed and swallowed, so logging never throws.
				e.printStackTrace();
			}
		}
	}
}
