package com.obsatix.im.model;

/**
 * A player as the blog shows them.
 */
public class UserInfo {
	public String uid;
	public int serverId;
	public String userName;
	public String headPic;
	public int headPicVer;
	public int vipLevel;
	public String lang;
}
