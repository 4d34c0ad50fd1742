/*
 * Translates text through a remote service that needs a bearer token. getInstance reads a
 * subscription key from the host configuration once and builds the single instance. Its inner
 * MSApi fetches and caches a token, then sends the text and a mapped target language code in a URL
 * and returns the reply's plain text. The key must be in the static field before the constructor
 * runs, because MSApi copies it from there. Failures come back as an empty string, or as the
 * untranslated input when no token can be had.
 */
package com.obsatix.im.util;

import com.obsatix.im.controller.IMHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TranslateMicroSoft {
		private static final boolean DEBUG = false;
        protected static final String ENCODING = "UTF-8"; // 消息内容编码    
        
        private static TranslateMicroSoft instance = null; 	
        public static String Subscription_Key = ""; // 在 getInstance 中从宿主配置读取
        
        /**
         * Maps this app's locale-style codes to the service's Chinese codes; getLangCode_MS sends
         * any other code unchanged.
         */
        private static HashMap<String,String> LangCodeMS = new HashMap<String,String>();
        static {
        	LangCodeMS.put("zh_CN", "zh-CHS");
        	LangCodeMS.put("zh_TW", "zh-CHT");      	
        }
        
        private String[] ignorePhrases = {"hi"}; // 内容比较短，又不是emoji, 就不用翻译了        
        private String[] emojiHex = { "0000e29c8c", "00f09f92aa"}; // emoji 
        
        private MSApi msApi;
        
        
        public static void logDebug(String log){
    	}
                
        /**
         * The key is read only on the first call, so later changes to the host's key never reach
         * the instance already built.
         */
        public static TranslateMicroSoft getInstance(){
          if(instance==null){
        	// 获取宿主的配置
        	Subscription_Key = IMHelper.getInstance().host.getMicrosoftTranslateKey();
  			logDebug(Subscription_Key);
  			
        	instance = new TranslateMicroSoft();           	 
          }
          return instance;
        }
        private TranslateMicroSoft(){
        	msApi = new MSApi();
        	msApi.setSubscriptionKey(Subscription_Key);
        }

                
        
        /**
         * Any exception from MSApi is caught here, so callers get the empty string instead of an
         * error despite the throws clause.
         */
        public String translate(String text, String target_lang) throws Exception{

  		String s = "";
  		 					 		
  		try {
  			s = msApi.translate(text, target_lang);
  			
  		} catch (Exception e)
  		{
  			
  		}

  		return s;
  		}//end of translate
        
        private String toHex(String msg){
        	try{
        		// %010x writes the UTF-8 bytes as unsigned hex, left-padded with zeros to at least
        		// ten digits; for "hi" the bytes 68 69 give "0000006869".
        		return String.format("%010x",new BigInteger(1,msg.getBytes("UTF-8")));
        	}catch(UnsupportedEncodingException e){
        		return msg;
        	}
        }
        
        private boolean isAnEmoji(String msg){
        	// Only strings under five chars are compared against emojiHex, so longer text is never
        	// treated as an emoji.
        	if(msg.length()<5){
        		String hex = toHex(msg);
        		if(Arrays.asList(emojiHex).contains(hex)) return true;
        	}
        	return false;
        }

       
        
  		class MSApi{
	   	    
  			private static final String AuthTokenUrl = "https://api.cognitive.microsoft.com/sts/v1.0/issueToken";
	   	    
			private static final String TranslateUrl = "https://api.microsofttranslator.com/v2/http.svc/Translate?appid={0}&text={1}&to={2}";
	   	   
			private String Subscription_Key;


			private String token = null;

			public void setSubscriptionKey(String key){
				this.Subscription_Key = key;
			}
		   public String getToken(){	   
			   // A new token is requested when none is cached or its expiry has passed; a failed
			   // request leaves token null, so the next call tries again.
			   if(StringUtils.isBlank(token) || isTokenExpire(token)){
				   token = createToken();
			   }
			   return token;	   
		   }
		   
		   /**
		    * The token is read as &-separated key=value pairs, and only an ExpiresOn field holding
		    * epoch seconds can mark it valid, with 30 seconds taken off as a margin. For
		    * ExpiresOn=1000 the cut-off is 970000 ms. A token with no such field, or with an
		    * unparsable value, counts as expired, so it is fetched again on each use.
		    */
		   private boolean isTokenExpire(String token) {
			 boolean result = true;
			 if(StringUtils.isBlank(token)) {
				 return result;
			 }
			 //访问适配： TokenServiceURL=https://api.cognitive.microsoft.com/sts/v1.0
			 String[] tokenInfos = token.split("&");
			 for(String info : tokenInfos) {
				 String[] fields = info.split("=");	 
				 if(fields.length == 2) {
				 	if(fields[0].equalsIgnoreCase("ExpiresOn")) {
				 		try {
							long expireTime =  Long.parseLong(fields[1]) - 30;
							if((expireTime*1000) > System.currentTimeMillis()) {				
								return false;
							} 
						} catch(Exception e) {
							e.printStackTrace();
						}
				 	}
				}
			 }
			 return result;
		   }
		   
		   private String createToken() {
			   
			   // The key goes both as a form parameter and in the Ocp-Apim-Subscription-Key
			   // header, and the whole response body is kept as the token.
			   String authRes = Http.postRequest(AuthTokenUrl, 
			   				Http.Params.build().addParam("Subscription-Key", Subscription_Key), 
			   				Http.Options.build().addProperty("Ocp-Apim-Subscription-Key",Subscription_Key)
			   				.addProperty("Content-Type","application/x-www-form-urlencoded"));
			   // A blank reply becomes null, so getToken and translate both see a missing token.
			   if (StringUtils.isBlank(authRes)) {
				   logDebug("MS API Auth error:no result");
				   authRes = null;
			   }
			   return authRes;			   
		   }
	   
		  private  String getLangCode_MS(String langCode){
			  String code= langCode;
			  if (LangCodeMS.containsKey(langCode))
				  code = LangCodeMS.get(langCode);
			  return code;
		  }
		
		   public String translate(String content, String toLang){
		    	// Without a token the input comes back untranslated, which callers cannot tell
		    	// apart from a real translation.
		    	if(StringUtils.isBlank(getToken())){	    		
		    		return  content;
		    	}    	
		    	InputStream stream = null;
		    	try{
		    		// getToken runs again here and normally returns the token cached by the check
		    		// just above.
		    		String headerToken = "Bearer " + getToken();
		    		
		    		logDebug("token:"+headerToken);
		    		// The bearer string goes into the appid query parameter, URL-encoded like the
		    		// content; the language code is inserted as it is.
		    		String url = MessageFormat.format(TranslateUrl, URLEncoder.encode(headerToken, ENCODING),
			                URLEncoder.encode(content,ENCODING),getLangCode_MS(toLang));
		    		
		    		stream = TranslateHttpClientUtil.downloadAsStream(url);
		    		//see jsoup doc
		    		Document doc = Jsoup.parse(stream, ENCODING, "");
		    		String transDes = doc.text();
		    		
		    		logDebug(transDes);
		    		content = transDes;
		    	}catch(Exception e){
		    		e.printStackTrace();
		    		// On any failure the result is the empty string, not the input.
		    		content = "";
		    	}finally{
		    		// closeQuietly also covers a null stream when the failure came before the
		    		// download.
		    		IOUtils.closeQuietly(stream);
		    	}
		    	return content;
		   }
	   
}//msapi
   
}//TranslateMS
