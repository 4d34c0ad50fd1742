/*
 * Holds one comment on a blog post: its author, its original and translated text, ids, times and
 * like state, with helpers that format the comment time and tell whether the current user wrote
 * it.
 */
package com.obsatix.im.view.blog;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.model.UserInfo;

public class BlogCommentItem {
	public UserInfo userInfo = new UserInfo();
	public String commentContent;
	public String translatedContent;

	public long blogId;
	public long commentId;

	public long commentTime;
	public long modifyTime;
	
	public int likeCount;
	public boolean isLiked;
	
	public BlogCommentItem(){
		
	}
	public BlogCommentItem(String comments){
		commentContent = comments;
	}
	
	public String getDisplayTime() {
		return BlogItemViewHelper.formatDateTime(commentTime);
	}
	/**
	 * False when there is no current user id or no author info; otherwise it compares the two
	 * uids.
	 */
	public boolean isMySelf(){
		String uid = IMHelper.getInstance().host.getCurrentUserId();
		return (uid != null && userInfo != null)? uid.equals(userInfo.uid):false;
	}
}
