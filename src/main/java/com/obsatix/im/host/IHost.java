/*
 * Declares what the chat side asks of its host: user identity, avatar and blog image lookups,
 * localized strings, visibility flags and lifecycle callbacks.
 */
package com.obsatix.im.host;

public interface IHost {
	String getCurrentUserId();
	String getCustomHeadPicUrl(String userId, int accurateHeadSize);
	boolean canShowBlog();
	void closeBlogNewMsgTips();
	boolean canShowAttackAlertView();
	String getLang(String id);
	/**
	 * The numbered variants differ only in taking one, two or three extra strings after the id.
	 */
	String getLang1ByKey(String id, String p1);
	String getLang2ByKey(String id, String p1, String p2);
	String getLang3ByKey(String id, String p1, String p2, String p3);
	String getCustomHeadPic(String userId);
	String getBlogPicPath(String picId);
	String getBlogPicUrl(String userId, int picId);
    void onResume();
    void reLanuchGameActivity();
    String getMicrosoftTranslateKey();
}
