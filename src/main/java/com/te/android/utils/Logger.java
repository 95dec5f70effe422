package com.te.android.utils;

import android.util.Log;

/**
 * Log wrapper that writes only when Constants.Pref.isDebug is set. A null message is logged as ""
 * because Log rejects null messages.
 */
public class Logger {

	/**
	 * This method will check whether it is debug mode or release and then log message based on it
	 */
	public static void d(String tag , String message){
		if(Constants.Pref.isDebug){
			message = message==null?"":message;
			Log.d(tag, message);
		}
	}
	
	/**
	 * This method will check whether it is debug mode or release and then log message based on it
	 */
	public static void e(String tag , String message){
		if(Constants.Pref.isDebug){
			message = message==null?"":message;
			Log.e(tag, message);
		}
	}
}
