/*
 * Holds one blog post: its sender, text, counters, like, report and favorite flags, picture
 * versions, and the comments loaded so far. Picture versions in blogItemImgList become URLs and
 * local paths through IMHelper's host, keyed by the sender uid. Comment pages merge into
 * commentList with duplicate ids removed; pull-down pages go to the front and others to the back.
 * An id equal to EMPTY_ID marks an item with no post data, and updateItemComments then merges only
 * its comments.
 */
package com.obsatix.im.view.blog;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlogDataItem {
	/**
	 * Long.MIN_VALUE is the no-id sentinel that isEmpty compares against.
	 */
	public final static  Long EMPTY_ID = Long.MIN_VALUE;
	
	public long id = EMPTY_ID;
	public int type = -1;
	
	
	public long createTimeStamp;
	public long modifyTimeStamp;
	
	public List<BlogCommentItem> commentList = new ArrayList<BlogCommentItem>();
	public ArrayList<Integer> blogItemImgList = new ArrayList<Integer>();
	

	public int commentCount;

	public int likeCount;
	public boolean isLiked;
	public String blogContent;
	public String blogTitle;
	public boolean reported;
	public boolean fav;
	public String translatedContent;
	public UserInfo mSenderInfo = new UserInfo();
	
	

	public BlogDataItem(){
		
	}
	public BlogDataItem(long id){
		this.id = id;
	}
	public BlogDataItem(long createTimeStamp,String blogContent){
		this.createTimeStamp = createTimeStamp;
		this.blogContent = blogContent;
	}

	/**
	 * Returns the modify time of the last comment in the list, or -1 when the list is empty;
	 * getLatestCommentsMt reads the first one instead.
	 */
	public long getLastCommentsMt() {
		return commentList.isEmpty()?-1:commentList.get(commentList.size() - 1).modifyTime;
	}
	
	public boolean hasMoreComments(){
		return BlogDataAccess.getInstance().hasMoreComments(this.id);
	}

	
	public long getLatestCommentsMt() {
		return commentList.isEmpty()?-1:commentList.get(0).modifyTime;
	}

	public int getImgCount() {
		return blogItemImgList.size();
	}

	public void addImg(int picVer) {
		blogItemImgList.add(picVer);
	}

	public boolean hasPic(int index) {
		return index < blogItemImgList.size();
	}
	
	/**
	 * An index past the end gives an empty string rather than an exception.
	 */
	public String getBlogPicUrl(int index) {
		if (index >= blogItemImgList.size()) {
			return "";
		}
		return IMHelper.getInstance().host.getBlogPicUrl(mSenderInfo.uid, blogItemImgList.get(index));
	}
	

	public int getBlogPicVer(int index) {
		if (index >= blogItemImgList.size()) {
			return -1;
		}
		return blogItemImgList.get(index);
	}


	/**
	 * Checks the path as given first; if it lacks a .png or .jpg ending, tries it with .png and
	 * then with .jpg. Example: "a/b" checks "a/b", then "a/b.png", then "a/b.jpg".
	 */
	public boolean isBlogPicExist(int index) {
		boolean exists = true;

		String fileName = getBlogPicPath(index);
		File file = new File(fileName);

		if (!file.exists()) {
			if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
				File tmp = new File(fileName);
				if (tmp.exists()) {
					exists = true;
				} else {
					exists = false;
				}
			} else {
				fileName += ".png";
				File png = new File(fileName);
				if (png.exists()) {
					exists = true;
				} else {
					// Cuts the four characters of ".png" before adding ".jpg".
					fileName = fileName.substring(0, fileName.length() - 4) + ".jpg";
					File jpg = new File(fileName);
					if (jpg.exists()) {
						exists = true;
					} else {
						exists = false;
					}
				}
			}
		}
		return exists;
	}

	public String getBlogPicPath(int index) {
		if (index >= blogItemImgList.size()) {
			return "";
		}
		return IMHelper.getInstance().host.getBlogPicPath(getBlogPicUrl(index));
	}
	
	public void setUserInfo(String uid,String name,String headPic,int headPicVer,int vipLevel){
		mSenderInfo.uid = uid;
		mSenderInfo.userName = name;
		mSenderInfo.headPic = headPic;
		mSenderInfo.headPicVer = headPicVer;
		mSenderInfo.vipLevel = vipLevel;
		
		
	}
	
	public boolean isOffice(){
		// && binds tighter than ||, so an Official type is enough on its own; otherwise the sender
		// must be non-null with this fixed uid.
		return type == BlogConstants.Official || mSenderInfo != null && "00000000".equals(mSenderInfo.uid);
	}
	
	/**
	 * Removes only the first match and lowers commentCount by one; returning right after the
	 * removal keeps the for-each loop from touching the changed list.
	 */
	public boolean removeCommnetsById(long commentId){
		
		for(BlogCommentItem newItem:commentList){
			if(commentId == newItem.commentId){
				commentList.remove(newItem);
				commentCount --;
				return true;
			}
		}
		
		return false;
	}
	
	public void setCommnents(List<BlogCommentItem> commentLists){
		commentList.clear();
		commentList.addAll(commentLists);
	}
	
	/**
	 * Comments already present with the same commentId are removed before the page is added, with
	 * the page keeping its own order. commentCount then grows by the page size.
	 */
	public void addCommnets(List<BlogCommentItem> addCommentList,boolean isPullDown){
		


		if(!commentList.isEmpty()){
			//去掉重复的
			for(BlogCommentItem newItem:addCommentList){
				removeCommnetsById(newItem.commentId);
			}
			
			if(isPullDown){
				commentList.addAll(0,addCommentList);
			}else{
				commentList.addAll(addCommentList);
			}
		}else{
			if(isPullDown){
				commentList.addAll(0,addCommentList);
			}else{
				commentList.addAll(addCommentList);
			}
		}
		commentCount += addCommentList.size();
		
	}
	
	/**
	 * Comments are always merged. Post fields, including commentCount, are overwritten only when
	 * newItem has a real id, which replaces the count addCommnets just added to.
	 */
	public void updateItemComments(BlogDataItem newItem,boolean isPullDown){
		if(newItem != null){

			this.addCommnets(newItem.commentList, isPullDown);
			
			
			if(!newItem.isEmpty()){
				
				this.blogContent = newItem.blogContent;
				this.blogTitle = newItem.blogTitle;
				this.commentCount = newItem.commentCount;
				this.likeCount = newItem.likeCount;
				this.modifyTimeStamp = newItem.modifyTimeStamp;
				this.isLiked = newItem.isLiked;
				
				if(newItem.mSenderInfo != null){
					// The field now shares newItem's UserInfo object; its fields are not copied.
					this.mSenderInfo = newItem.mSenderInfo;
				}
				
			}
		}
	}
	
	public boolean isEmpty(){
		return id == EMPTY_ID;
	}
	
	public boolean isMySelfBlog(){
		String uid = IMHelper.getInstance().host.getCurrentUserId();
		return (uid != null && mSenderInfo != null)? uid.equals(mSenderInfo.uid):false;
	}
	
	/**
	 * Builds a sample item that keeps EMPTY_ID. Counts come from tab and the title from index: tab
	 * 2 with index 7 gives 12 comments, 3 likes and "Title.7".
	 */
	public static BlogDataItem createTestItem(int tab,int index){
		BlogDataItem item = new BlogDataItem();
		item.commentCount = tab + 10;
		item.likeCount = tab + 1;
		item.blogContent = "this is a content";
		item.blogTitle = "Title." + index;
		
		return item;
	}
	
}
