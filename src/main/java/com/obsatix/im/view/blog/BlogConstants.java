/*
 * Shared constants for the blog feature: a log tag and debug switch, picture-source request codes,
 * server command names for posts and comments, size limits, and integer ids for blog tabs, the
 * comments view and message types.
 */
package com.obsatix.im.view.blog;

public class BlogConstants {
	public static final String TAG = "HGBlog";
	public static final boolean DEBUG_LOG = true;
	public final static int RequireLatestBlogs = -1;

	public static final int TAKE_PICTURE = 0;
	public static final int CHOOSE_PICTURE = 1;

	/**
	 * Command names are grouped by target: post lists and post info first, then post actions, then
	 * comment actions.
	 */
	public static final String NET_CMD_GET_BLOG_LIST = "blog.get.post.list";
	public static final String NET_CMD_GET_REPLY_BLOG = "blog.get.reply";
	public static final String NET_CMD_GET_AT_ME_BLOG = "blog.get.at.me";
	public static final String NET_CMD_VIEW_BLOG = "blog.get.post.info";
	public static final String NET_CMD_CHECK_BLOG = "blog.check.post";
	public static final String NET_CMD_SEND_BLOG = "blog.send.post";
	public static final String NET_CMD_DEL_BLOG = "blog.delete.post";
	public static final String NET_CMD_LIKE_BLOG = "blog.like.post";
	public static final String NET_CMD_REPORT_BLOG = "blog.report.post";

	public static final String NET_CMD_EDIT_BLOG = "blog.edit.post";

	public static final String NET_CMD_LIKE_COMMENT = "blog.like.comment";
	public static final String NET_CMD_DEL_COMMENT = "blog.delete.comment";
	public static final String NET_CMD_SEND_COMMENT = "blog.send.comment";

	public static final int MaxPicNumsPerPost = 2;

	/**
	 * Rows requested per query.
	 */
	public static final int ROW_COUNT_PER_QUERY = 5;

	/**
	 * BlogDataItem.isOffice compares an item's type with Official, so these tab numbers also serve
	 * as post types.
	 */
	public static final int Official = 0;
	public static final int PlayerLatest = 1;
	public static final int PlayerHot = 2;
	public static final int Favorite = 3;
	public static final int MyBlog = 4;
	public static final int GameActivity = 5;

	/**
	 * BlogComments (1001) and the message types (100 and 101) sit outside the 0 to 5 tab range, so
	 * they never match a tab id.
	 */
	public static final int BlogComments = 1001;

	public static final int Msg_Type_Reply = 100;
	public static final int Msg_Type_AtMe = 101;

}
