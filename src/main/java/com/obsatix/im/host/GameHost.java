/*
 * Every IHost call is bound to native code, so this Java class holds no state or logic of its own.
 * Each method is a JNI entry point, including four that callers can reach only through the
 * GameHost type and not through IHost. Calling any of them before the native library is loaded and
 * linked throws UnsatisfiedLinkError.
 */
package com.obsatix.im.host;

/**
 * The communication apis between game and chat. The methods are implemented natively on the cpp side.
 */
public class GameHost implements IHost {
	@Override
	public native String getCurrentUserId();

	/**
	 * Not part of IHost, so callers need a GameHost reference to use it.
	 */
	public native void uploadBlogImg(String picPathFromCamera);

	@Override
	public native String getCustomHeadPicUrl(String userId, int headSize);

	@Override
	public native boolean canShowBlog();

	@Override
	public native void closeBlogNewMsgTips();

	@Override
	public native boolean canShowAttackAlertView();

	@Override
	public native String getLang(String id);

	@Override
	public native String getLang1ByKey(String id, String p1);

	@Override
	public native String getLang2ByKey(String id, String p1, String p2);

	@Override
	public native String getLang3ByKey(String id, String p1, String p2, String p3);

	public native String getParamsKey(int key);

	@Override
	public native String getCustomHeadPic(String userId);

	@Override
	public native String getBlogPicPath(String picId);

	@Override
	public native String getBlogPicUrl(String userId, int picId);

	/**
	 * Being static, it can be called without a GameHost instance, unlike the other bindings.
	 */
	public native static String getPlayerLang();

	@Override
	public native void onResume();

	/**
	 * Returns a Java int, so the native value must fit in 32 bits.
	 */
	public native int getGameTimeStamp();
	
	@Override
	public native void reLanuchGameActivity();

	@Override
	public native String getMicrosoftTranslateKey();
}
