/*
 * Notification hooks with empty bodies; the token getter only returns a constant, and the other
 * methods have no effect.
 */
package org.obsatix.hg;

import android.content.Intent;

public class NotifyUtilBase {
	
	/**
	 * Return a notify token string
	 * */
	public static String getParseNotifyToken() {
		
		return "";
		
	}
	
	public static void sendParseLang(String lang) {
		
	}
	
	public static void sendParseChannel(String Channel) {
		
	}
	
	public static void sendTest() {
		
	}
	
	
	public static void trackAppOpened(Intent intent) {
		
    }
    
	
	
}
