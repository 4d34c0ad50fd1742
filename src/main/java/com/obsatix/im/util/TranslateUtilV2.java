/*
 * Runs translations off the UI thread and caches them by source text. loadTranslate and
 * loadTranslate2 answer from translatedMap when a result is stored. Otherwise they register one
 * listener per text in translateListenerMap and start an AsyncTask from an activity's UI thread.
 * The task marks the text as in progress with a null value, calls Google or Microsoft translation,
 * stores or removes the result and hands it to the listener. Translate wraps this for the native
 * side, passing non-empty results to sendTranslateMessage along with the channel and sequence ids.
 */
package com.obsatix.im.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.model.ConfigManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TranslateUtilV2 {
	private static final boolean DEBUG = true;

	/**
	 * A key mapped to null means a task is running for that text; a non-null value is a finished
	 * translation reused by later requests.
	 */
	private static Map<String, String > translatedMap = Collections.synchronizedMap(new HashMap<String ,String>());// 利用hashmap特新，进行缓存。
	/**
	 * While this is false, the background task and translate both use TranslateGoogle alone.
	 */
	private static boolean useMicrosoftTranslater = false;
	
	/**
	 * Holds one listener per text, so a second registration for the same text replaces the first.
	 */
	private static HashMap<String, TranslateListener> translateListenerMap = new HashMap<String, TranslateListener>();

	public static void Translate(String msg, String originalLang, final String channelId, final String seqId) {
		TranslateListener listener = new TranslateListener() {

										// Calls whose original text is empty are dropped too, and
										// since a failed task reports "", failures never reach the
										// native side.
										@Override
										public void onTranslateFinish(String translateMsg, String originalText){
											// An empty result is not sent.
											if(("").equals(originalText) || translateMsg == null || ("").equals(translateMsg)) 
												return;
											
											sendTranslateMessage(translateMsg,channelId ,seqId);
										}
										
										
									};
								
		loadTranslate(msg,originalLang,listener);
	}
	
	public static void loadTranslate(final String text, final String langCode, TranslateListener translateListener){
		
			// On a cache hit the listener runs at once on the calling thread.
			if(translatedMap.containsKey(text)){
				
				// A null value here is the in-progress marker; no listener is registered, so this
				// caller gets no callback for this request.
				String translatedText = translatedMap.get(text);
				if(translatedText == null){
					logDebug("begin tranlating:" + text + " -->" + ConfigManager.getInstance().gameLang); 
				}else{
					translateListener.onTranslateFinish(translatedMap.get(text),text);
				}
					
			}else {
				 // The listener is stored even when no host activity is set, and then no task
				 // starts and it stays in the map until removed.
				 addListener(text,translateListener);
				if(IMHelper.hostActivity != null) {
					IMHelper.hostActivity.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							// Passing "" makes the task use ConfigManager's gameLang as the
							// target.
							translateWithNewTask(text, "");
						}
	
					});
				}
			}
	}

	/**
	 * Follows the same flow as loadTranslate, but starts the task on the given activity and passes
	 * langCode through, so an explicit target language reaches the task.
	 */
	public static void loadTranslate2(final String text, final String langCode, TranslateListener translateListener,final Activity activity){
		
		if(translatedMap.containsKey(text)){
			
			String translatedText = translatedMap.get(text);
			if(translatedText == null){
				logDebug("begin tranlating:" + text + " -->" + ConfigManager.getInstance().gameLang); 
			}else{
				translateListener.onTranslateFinish(translatedMap.get(text),text);
			}
				
		}else {
			 addListener(text,translateListener);
			 if(activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						translateWithNewTask(text, langCode);
					}

				});
			}
		}
}
	
	public static void removeListener(TranslateListener translateListener){
		if(translateListenerMap.containsValue(translateListener)){
			// Removes only the first entry holding this listener; if it is registered under
			// another text as well, that entry stays.
			translateListenerMap.values().remove(translateListener);
		}
	}
	
	public static void removeAllListener(){
		translateListenerMap.clear();
	}
	
	private static void addListener(String text, TranslateListener translateListener){
		translateListenerMap.put(text, translateListener);
	}
	
	/**
	 * The AsyncTask takes the text as its single parameter; doInBackground runs on a worker thread
	 * and onPostExecute on the UI thread, so listeners are called on the UI thread.
	 */
	private static void translateWithNewTask(final String originText,final String langCode){
		//三个参数(输入参数，进度参数，结果参数)
		new AsyncTask<String, Void, String>() {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			String text = params[0];
			try {
				// Storing null before any network call marks the text as in progress for
				// loadTranslate.
				translatedMap.put(text, null);
				String gameLang = langCode;
				if(gameLang.isEmpty()) {
					gameLang = ConfigManager.getInstance().gameLang;
				}
				
				boolean isZHCN = gameLang.equals("zh_CN");
				
			
				// Microsoft goes first only for zh_CN with the flag on; otherwise Google runs, and
				// when the flag is on a null or empty Google result is retried with Microsoft.
				if(isZHCN && useMicrosoftTranslater){
	
					logDebug("begin tranlate:" + text + " -->" + gameLang,false); 
					ret = TranslateMicroSoft.getInstance().translate(text, gameLang);
					
				}else{
					logDebug("begin tranlate:" + text + " -->" + gameLang, true); 
					ret = TranslateGoogle.translate(text, gameLang);
					
					if(useMicrosoftTranslater && (ret == null || ret.isEmpty()) ){
						
						logDebug("try tranlate again:" + text + " -->" + gameLang, true); 
						ret = TranslateMicroSoft.getInstance().translate(text, gameLang);
						
					}
					
				}
	
				System.out.println("TranslateUtilV2 ret:" + ret);
				
				// A null result is a failure too: the entry goes, so the next request tries again.
				if (ret != null) translatedMap.put(text, ret); else translatedMap.remove(text);
	
			} catch (Exception e1) {
					e1.printStackTrace();
					// originText equals params[0], so this clears the in-progress marker for the
					// failed text and a later request can try again.
					translatedMap.remove(originText);
				try {
					ret = null;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	
			}
			return ret;
		}

		// -----------------------------------------------------------------------------------------------------------

		@Override
		protected void onPostExecute(String translateMsg) {
			// Removing the listener means it fires once per task; a listener already dropped
			// through removeListener gets nothing.
			TranslateListener tl = translateListenerMap.remove(originText);
			if(tl != null){
				
				if(translateMsg == null) {
					
					// A failed task reports the empty string rather than null.
					tl.onTranslateFinish("",originText);
				}else {
					tl.onTranslateFinish(translateMsg, originText);
				}
				
			}
			
		}
	
		
	}.execute(originText);
	}
	
	
	/**
	 * Blocks until the service replies, neither reading nor filling the cache; the target language
	 * comes from ConfigManager's gameLang.
	 */
	public static String translate(String text, String target_lang) throws Exception {
	String translateMsg;
	
	
	if (isChinese()) {
		logDebug("begin tranlate:" + text + " -->" + ConfigManager.getInstance().gameLang,false); 
		translateMsg = TranslateMicroSoft.getInstance().translate(text, ConfigManager.getInstance().gameLang);
	} else {

		logDebug("begin tranlate:" + text + " -->" + ConfigManager.getInstance().gameLang, true); 
		translateMsg = TranslateGoogle.translate(text, ConfigManager.getInstance().gameLang);
		
		if(useMicrosoftTranslater && (translateMsg == null || translateMsg.isEmpty()) ){
			
			logDebug("try tranlate again:" + text + " -->" + ConfigManager.getInstance().gameLang, true); 
			translateMsg = TranslateMicroSoft.getInstance().translate(text, ConfigManager.getInstance().gameLang);
			
		}
		
		
	}
	
	return translateMsg;
	} 

	/**
	 * Implemented in native code; the listener built in Translate calls it with the result and the
	 * two ids.
	 */
	public static native void sendTranslateMessage(String translateMsg,String channelId, String seqId);

	public static void logDebug(String log) {
	if (DEBUG)
		Log.d("TranslatorV2", log);
}
	
	public static void logDebug(String log,boolean isGoogle){
		if(DEBUG){
			if(isGoogle){
				Log.d("TranslatorV2",log + " by Google");
			}else{
				Log.d("TranslatorV2",log + " by MiscroSoft");
			}
			
		}
	}

	/**
	 * True only with the Microsoft flag on and gameLang equal to zh_CN.
	 */
	private static boolean isChinese() {
	if(useMicrosoftTranslater){
		return "zh_CN".equals(ConfigManager.getInstance().gameLang);
	}
	return false;
}
	
}
