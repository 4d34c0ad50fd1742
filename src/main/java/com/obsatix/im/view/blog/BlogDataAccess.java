/*
 * Keeps a single in-memory cache of blog feeds, at-me and reply notice lists, and paging flags,
 * and runs every blog network request that reads or changes them. Each request builds a
 * CommandBase, attaches parameters and an internal NetCallbackListener, and sends it. On success
 * the callback first updates the cached lists or flags, then calls notifyDataChanaged so every
 * registered OnContentChanagedListener can redraw, and then forwards the result to the caller's
 * listener stored on the command. Edits, likes, comment counts and deletions are copied by blog id
 * across several feed lists, because the same post can be cached in more than one of them.
 */
package com.obsatix.im.view.blog;

import android.util.Log;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.model.UserInfo;
import com.obsatix.im.view.blog.net.CommandBase;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;

import java.util.ArrayList;
import java.util.HashMap;

public class BlogDataAccess {
	/**
	 * Lazily created by getInstance; everything below is shared by every screen that uses the
	 * cache.
	 */
	private static BlogDataAccess instance;
	/**
	 * Whether unread at-me or reply notices exist, keyed by Msg_Type_AtMe or Msg_Type_Reply; a
	 * missing key reads as false.
	 */
	private HashMap<Integer, Boolean> mDataSourceNewNoticeMsg;
	/**
	 * Cached notice comments for the two message types, newest first when loaded with isLoadDown
	 * true.
	 */
	private HashMap<Integer, ArrayList<BlogCommentItem>> mDataSourceNewMsg;
	
	/**
	 * Cached blog items for each feed type constant; the constructor fills in one list per known
	 * type.
	 */
	private HashMap<Integer, ArrayList<BlogDataItem>> mDataSource;
	/**
	 * Has-more flags for feed types and, through the notice methods, for the two message types as
	 * well, so those constants share one key space here.
	 */
	private HashMap<Integer, Boolean> mMoreDataSource;
	/**
	 * Per-blog has-more flags for comment paging, keyed by blog id; a missing id reads as true.
	 */
	private HashMap<Long, Boolean> mMoreCommentsDataSource;
	
	/**
	 * Listeners called by notifyDataChanaged; addDataListener keeps each one in the list at most
	 * once.
	 */
	private ArrayList<NetCallbackListener.OnContentChanagedListener> mDataListener;
	/**
	 * Extra values from feed responses; only "remain_time" is stored, and only from GameActivity
	 * responses.
	 */
	private HashMap<String, Integer> eventInfo;
	
	/**
	 * Creates an empty list and a has-more flag of true for each of the six feed types and the two
	 * message types, so their getters return a non-null list from the start; any other type gets
	 * null from getListData.
	 */
	private BlogDataAccess(){
		mDataSourceNewNoticeMsg = new HashMap<Integer, Boolean>();
		mMoreCommentsDataSource = new HashMap<Long, Boolean>();
		mDataListener = new ArrayList<NetCallbackListener.OnContentChanagedListener>();
		eventInfo = new HashMap<String, Integer>();
		
		mDataSourceNewMsg = new HashMap<Integer, ArrayList<BlogCommentItem>>();
		mDataSource = new HashMap<Integer, ArrayList<BlogDataItem>>();
		mDataSource.put(BlogConstants.Official, new ArrayList<BlogDataItem>());
		mDataSource.put(BlogConstants.PlayerHot, new ArrayList<BlogDataItem>());
		mDataSource.put(BlogConstants.Favorite, new ArrayList<BlogDataItem>());
		mDataSource.put(BlogConstants.GameActivity, new ArrayList<BlogDataItem>());
		mDataSource.put(BlogConstants.PlayerLatest, new ArrayList<BlogDataItem>());
		mDataSource.put(BlogConstants.MyBlog, new ArrayList<BlogDataItem>());
		mMoreDataSource = new HashMap<Integer, Boolean>();
		mMoreDataSource.put(BlogConstants.Official, true);
		mMoreDataSource.put(BlogConstants.PlayerHot, true);
		mMoreDataSource.put(BlogConstants.Favorite, true);
		mMoreDataSource.put(BlogConstants.GameActivity, true);
		mMoreDataSource.put(BlogConstants.PlayerLatest, true);
		mMoreDataSource.put(BlogConstants.MyBlog, true);
		
		mDataSourceNewMsg.put(BlogConstants.Msg_Type_AtMe, new ArrayList<BlogCommentItem>());
		mDataSourceNewMsg.put(BlogConstants.Msg_Type_Reply, new ArrayList<BlogCommentItem>());
		mMoreDataSource.put(BlogConstants.Msg_Type_AtMe, true);
		mMoreDataSource.put(BlogConstants.Msg_Type_Reply, true);
	}
	
	/**
	 * The instance is created on the first call and reused afterwards; there is no lock around the
	 * null check.
	 */
	public static BlogDataAccess getInstance(){
		if(instance == null){
			instance = new BlogDataAccess();
		}
		return instance;
	}
	
	/**
	 * Clears listeners, every cached feed and notice list and eventInfo, and resets each has-more
	 * flag to true. The new-notice flags and the per-blog comment flags are left as they are. It
	 * ends by dropping the command listeners held by the shared proxy.
	 */
	public void clear(){
		mDataListener.clear();
		for(ArrayList<BlogDataItem> datalist : mDataSource.values()){
			datalist.clear();
		}
		
		for(int key : mMoreDataSource.keySet()){
			mMoreDataSource.put(key, true);
		}
		for(ArrayList<BlogCommentItem> datalist : mDataSourceNewMsg.values()){
			datalist.clear();
		}
		eventInfo.clear();
		removeAllCmdListener();
	}
	
	public void removeAllCmdListener(){
		// The proxy may not exist yet, so the call is skipped when it is null.
		if(IMHelper.smartFoxProxy != null){
			IMHelper.smartFoxProxy.clearCmdListener();
		}
	}
	
	public void removeCmdListener(String ...cmdNames){
		if(IMHelper.smartFoxProxy != null){
			IMHelper.smartFoxProxy.removeCmdListener(cmdNames);
		}
	}
	
	public void addDataListener(NetCallbackListener.OnContentChanagedListener listener){
		// The contains check stops one listener from being added twice, which would make
		// notifyDataChanaged call it twice.
		if (!mDataListener.contains(listener)) mDataListener.add(listener);
	}
	
	public void removeDataListener(NetCallbackListener.OnContentChanagedListener listener){
		mDataListener.remove(listener);
	}
	
	/**
	 * Returns the live cached list, not a copy, so whatever the caller changes changes the cache
	 * too.
	 */
	public ArrayList<BlogDataItem> getListData_Office(){
		return mDataSource.get(BlogConstants.Official);
	}
	
	public ArrayList<BlogDataItem> getListData_PlayerHot(){
		return mDataSource.get(BlogConstants.PlayerHot);
	}
	
	public ArrayList<BlogDataItem> getListData_PlayerLatest(){
		return mDataSource.get(BlogConstants.PlayerLatest);
	}
	
	public ArrayList<BlogDataItem> getListData_PlayerFavorite(){
		return mDataSource.get(BlogConstants.Favorite);
	}
	
	public ArrayList<BlogDataItem> getListData_GameActivity(){
		return mDataSource.get(BlogConstants.GameActivity);
	}
	
	public ArrayList<BlogDataItem> getListData_MyBlog(){
		return mDataSource.get(BlogConstants.MyBlog);
	}
	
	/**
	 * Returns null for a type the constructor did not add.
	 */
	public ArrayList<BlogDataItem> getListData(int dataType){
		return mDataSource.get(dataType);
	}
	
	public ArrayList<BlogCommentItem> getNewMsgListData(int dataType){
		return mDataSourceNewMsg.get(dataType);
	}
	
	public boolean hasMoreBlogData(int dataType){
		// An unknown type reads as true, so a first page request is never blocked.
		return mMoreDataSource.containsKey(dataType) ? mMoreDataSource.get(dataType) : true;
	}
	
	public void setHasMoreBlogData(int dataType, boolean hasMore){
		mMoreDataSource.put(dataType, hasMore);
	}
	
	/**
	 * Reads the same map as hasMoreBlogData, using the message type as the key.
	 */
	public boolean hasMoreNoticeMsg(int dataType){
		return mMoreDataSource.containsKey(dataType) ? mMoreDataSource.get(dataType) : true;
	}
	
	public void setHasMoreNoticeMsg(int dataType, boolean hasMore){
		mMoreDataSource.put(dataType, hasMore);
	}
	
	/**
	 * True if either the at-me flag or the reply flag is set.
	 */
	public boolean hasNewNoticeMsg(){
		return this.hasNew_AtMeMsg() || this.hasNew_ReplyMsg();
	}
	
	public boolean hasNewNoticeMsg(int dataType){
		return mDataSourceNewNoticeMsg.containsKey(dataType) ? mDataSourceNewNoticeMsg.get(dataType) : false;
	}
	
	public boolean hasNew_AtMeMsg(){
		return mDataSourceNewNoticeMsg.containsKey(BlogConstants.Msg_Type_AtMe) ? mDataSourceNewNoticeMsg.get(BlogConstants.Msg_Type_AtMe) : false;
	}
	
	/**
	 * Changing the flag calls notifyDataChanaged straight away, so listeners see it at once.
	 */
	public void setHasNew_AtMeMsg(boolean hasNew){
		mDataSourceNewNoticeMsg.put(BlogConstants.Msg_Type_AtMe, hasNew);
		this.notifyDataChanaged();
	}
	
	public boolean hasNew_ReplyMsg(){
		return mDataSourceNewNoticeMsg.containsKey(BlogConstants.Msg_Type_Reply) ? mDataSourceNewNoticeMsg.get(BlogConstants.Msg_Type_Reply) : false;
	}
	
	public void setHasNew_ReplyMsg(boolean hasNew){
		mDataSourceNewNoticeMsg.put(BlogConstants.Msg_Type_Reply, hasNew);
		this.notifyDataChanaged();
	}
	
	/**
	 * A blog with no stored flag is treated as having more comments to load.
	 */
	public boolean hasMoreComments(Long blogId){
		return mMoreCommentsDataSource.containsKey(blogId) ? mMoreCommentsDataSource.get(blogId) : true;
	}
	
	public void setHasMoreComments(Long blogId, boolean hasMore){
		mMoreCommentsDataSource.put(blogId, hasMore);
	}
	
	/**
	 * Copies the edited content into the matching item in PlayerLatest, PlayerHot, GameActivity
	 * and MyBlog, then notifies once. Official and Favorite entries are not updated here.
	 */
	public void updateBlogItemOnEdit(BlogDataItem newItem){
		this.updateBlogItemOnEdit(this.getListData_PlayerLatest(), newItem);
		this.updateBlogItemOnEdit(this.getListData_PlayerHot(), newItem);
		this.updateBlogItemOnEdit(this.getListData_GameActivity(), newItem);
		this.updateBlogItemOnEdit(this.getListData_MyBlog(), newItem);
		this.notifyDataChanaged();
	}
	
	/**
	 * Only the first item with a matching id in each list is changed. Its image list is replaced
	 * with a new one and filled again from newItem, so an edit that removes every image leaves it
	 * empty.
	 */
	private void updateBlogItemOnEdit(ArrayList<BlogDataItem> targetList, BlogDataItem newItem){
		for(BlogDataItem item : targetList){
			if(item.id == newItem.id){
				item.blogContent = newItem.blogContent;
				item.blogItemImgList = new ArrayList<>();
				for(int i=0; i<newItem.getImgCount(); i++)
					item.addImg(newItem.getBlogPicVer(i));
				break;
			}
		}
	}
	
	/**
	 * Writes the server's like state and count into the same four feed lists that
	 * updateBlogItemOnEdit covers, then notifies listeners.
	 */
	public void updateLikeBlogItem(long blogId, boolean isLiked, int likeCount){
		this.updateLikeInfo_BlogItem(blogId, isLiked, likeCount, this.getListData_PlayerLatest());
		this.updateLikeInfo_BlogItem(blogId, isLiked, likeCount, this.getListData_PlayerHot());
		this.updateLikeInfo_BlogItem(blogId, isLiked, likeCount, this.getListData_GameActivity());
		this.updateLikeInfo_BlogItem(blogId, isLiked, likeCount, this.getListData_MyBlog());
		this.notifyDataChanaged();
	}
	
	private void updateLikeInfo_BlogItem(long blogId, boolean isLiked, int likeCount, ArrayList<BlogDataItem> targetList){
		for(BlogDataItem item : targetList){
			if(item.id == blogId){
				item.isLiked = isLiked;
				item.likeCount = likeCount;
				break;
			}
		}
	}
	
	/**
	 * Sets the comment count on matching items in the four feed lists, then notifies listeners.
	 */
	public void updateCommentsCountBlogItem(long blogId, int commentsCount){
		this.updateCommentsInfo_BlogItem(blogId, commentsCount, this.getListData_PlayerLatest());
		this.updateCommentsInfo_BlogItem(blogId, commentsCount, this.getListData_PlayerHot());
		this.updateCommentsInfo_BlogItem(blogId, commentsCount, this.getListData_GameActivity());
		this.updateCommentsInfo_BlogItem(blogId, commentsCount, this.getListData_MyBlog());
		this.notifyDataChanaged();
	}
	
	private void updateCommentsInfo_BlogItem(long blogId, int commentsCount, ArrayList<BlogDataItem> targetList){
		for(BlogDataItem item : targetList){
			if(item.id == blogId){
				item.commentCount = commentsCount;
				break;
			}
		}
	}
	
	/**
	 * Sends a check request with no parameters; the result is only passed on to the caller's
	 * listener.
	 */
	public void checkPost(NetCallbackListener listener){
		CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_CHECK_BLOG);
		cmd.setCmdListener(listener);
		cmd.setNetCallbackListener(new NetCallbackListener() {
			@Override
			public void onSuccess(NetResult result) {
				if(cmd.getCmdListener() != null)
					cmd.getCmdListener().onSuccess(result);
			}
			
			@Override
			public void onFail(NetResult result) {
				if(cmd.getCmdListener() != null)
					cmd.getCmdListener().onFail(result);
			}
		});
		cmd.send();
	}
	
	/**
	 * Nothing is sent when blogItem is null. On success the post returned by the server is put at
	 * the head of the lists: GameActivity and MyBlog for activity posts, PlayerLatest and MyBlog
	 * for others, and then the list of its own type.
	 */
	public void sendNewBlog(final BlogDataItem blogItem, boolean isJoinGameActivity, NetCallbackListener listener){
		if(blogItem != null){
			final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_SEND_BLOG);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					// The cached item is the one the server returns under "blog", not the one that
					// was passed in.
					BlogDataItem newBlogData = (BlogDataItem)result.getObject("blog");
					String modifyTime = BlogItemViewHelper.formatDateTime(newBlogData.modifyTimeStamp);
					Log.e("Blog", "recv add new Blog->a.up mt:"+modifyTime);
					ArrayList<BlogDataItem> addList = new ArrayList<BlogDataItem>();
					addList.add(newBlogData);
					if(newBlogData.type == BlogConstants.GameActivity){
						addItemsToList(true, addList, newBlogData.type);
						addItemsToList(true, addList, BlogConstants.MyBlog);
					}else{
						addItemsToList(true, addList, BlogConstants.PlayerLatest);
						addItemsToList(true, addList, BlogConstants.MyBlog);
					}
					// addItemsToList drops any item with the same id before inserting, so adding
					// to a list that already got this post still leaves a single copy.
					addItemsToList(true, addList, newBlogData.type);
					// Listeners are told about the change before the caller's listener runs.
					notifyDataChanaged();
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			
			cmd.putParam("blog", blogItem);
			cmd.putParam("ac", isJoinGameActivity);
			
			cmd.send();
		}
	}
	
	/**
	 * Sends the edited text and an image mode. On success the returned post is copied into the
	 * cached lists with updateBlogItemOnEdit, which also notifies listeners.
	 */
	public void editBlog(final BlogDataItem blogItem, boolean imageChanged, NetCallbackListener listener){
		if(blogItem != null){
			final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_EDIT_BLOG);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					BlogDataItem newBlogData = (BlogDataItem)result.getObject("blog");
					String modifyTime = BlogItemViewHelper.formatDateTime(newBlogData.modifyTimeStamp);
					Log.e("Blog", "edit Blog -> mt:"+modifyTime);
					updateBlogItemOnEdit(newBlogData);
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			
			cmd.putParam("id", blogItem.id);
			cmd.putParam("content", blogItem.blogContent);
			// -1 means the images did not change; 0 means they changed and none are left;
			// otherwise the value is the new image count. For example, imageChanged true with 3
			// images sends 3.
			int imageMode = -1;
			if(imageChanged && blogItem.getImgCount() == 0){
				imageMode = 0;
			}else if(imageChanged && blogItem.getImgCount() > 0){
				imageMode = blogItem.getImgCount();
			}
			cmd.putParam("image_mode", imageMode);
			
			cmd.send();
		}
	}
	
	/**
	 * Removes the post from every feed list except Official and Favorite.
	 */
	private void handleDeleteBlog(long blogId){
		removeItemById(blogId, this.getListData_GameActivity());
		removeItemById(blogId, this.getListData_MyBlog());
		removeItemById(blogId, this.getListData_PlayerHot());
		removeItemById(blogId, this.getListData_PlayerLatest());
	}
	
	/**
	 * blogItem is used without a null check, unlike the other request methods. The cache is
	 * changed only after the server confirms the deletion.
	 */
	public void requestDeleteBlog(final BlogDataItem blogItem, NetCallbackListener listener){
		final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_DEL_BLOG);
		cmd.setCmdListener(listener);
		cmd.setNetCallbackListener(new NetCallbackListener() {
			@Override
			public void onSuccess(NetResult result) {
				handleDeleteBlog(blogItem.id);
				notifyDataChanaged();
				if(cmd.getCmdListener() != null)
					cmd.getCmdListener().onSuccess(result);
			}
			
			@Override
			public void onFail(NetResult result) {
				if(cmd.getCmdListener() != null)
					cmd.getCmdListener().onFail(result);
			}
		});
		cmd.putParam("id", blogItem.id);
		cmd.send();
	}
	
	/**
	 * Asks for a post and a page of its comments, starting from lastComentId in the direction
	 * given by isLoadDown. The cache is not changed; the result only goes to the caller.
	 */
	public void getBlogInfo(BlogDataItem blogItem, long lastComentId, boolean isLoadDown, NetCallbackListener listener){
		if(blogItem != null){
			final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_VIEW_BLOG);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				
				@Override
				public void onSuccess(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			
			cmd.putParam("blog", blogItem);
			cmd.putParam("last", lastComentId);
			cmd.putParam("down", isLoadDown);
			
			cmd.send();
		}
	}
	
	/**
	 * Removes only the first match. The break is needed because removing inside a for-each over an
	 * ArrayList and then going on would throw ConcurrentModificationException.
	 */
	private void removeNewMsgItemById(long id, ArrayList<BlogCommentItem> listItems){
		for(BlogCommentItem newItem : listItems){
			if(id == newItem.commentId){
				listItems.remove(newItem);
				break;
			}
		}
	}
	
	/**
	 * Removes old copies with the same comment ids first, then puts the page at the front when
	 * isLoadDown is true or at the end otherwise. This keeps each comment once and lets a
	 * refreshed copy replace a stale one.
	 */
	private void addNewMsgItemsToList(boolean isLoadDown, ArrayList<BlogCommentItem> addList, int dataType){
		ArrayList<BlogCommentItem> distLists = mDataSourceNewMsg.get(dataType);
		for(BlogCommentItem newItem : addList){
			removeNewMsgItemById(newItem.commentId, distLists);
		}
		if(isLoadDown)
			distLists.addAll(0, addList);
		else
			distLists.addAll(addList);
	}
	
	/**
	 * Loads a page of reply notices. On success the page is merged into the Msg_Type_Reply list
	 * and the new-reply flag is cleared.
	 */
	public void getMoreReplyList(long lastId, boolean isLoadDown){
		CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_GET_REPLY_BLOG);
		cmd.setNetCallbackListener(new NetCallbackListener() {
			@Override
			public void onSuccess(NetResult result) {
				// The direction is read back from the response and not from the parameter, so the
				// merge follows what the server reports.
				boolean isLoadDown = (Boolean)result.getObject("down");
				ArrayList<BlogCommentItem> addList = (ArrayList<BlogCommentItem>)result.getObject("comment_list");
				addNewMsgItemsToList(isLoadDown, addList, BlogConstants.Msg_Type_Reply);
				// An empty page of older notices ends paging for replies; pages of newer notices
				// leave the flag as it is.
				if(!isLoadDown){
					BlogDataAccess.getInstance().setHasMoreNoticeMsg(BlogConstants.Msg_Type_Reply, !addList.isEmpty());
				}
				
				BlogDataAccess.getInstance().setHasNew_ReplyMsg(false);
				// The new-message tip on the host is closed only when neither the at-me flag nor
				// the reply flag is still set.
				if(!BlogDataAccess.getInstance().hasNewNoticeMsg())
					IMHelper.getInstance().host.closeBlogNewMsgTips();
				
				notifyDataChanaged();
				
				if(!addList.isEmpty()){
					// The first item is taken as the newest and the last as the oldest, which
					// matches the newest-first order of the list.
					String endMt = BlogItemViewHelper.formatDateTime(addList.get(0).commentTime);
					String startMt = BlogItemViewHelper.formatDateTime(addList.get(addList.size()-1).commentTime);
					if(isLoadDown)
						Log.e("Blog", "recv loadMoreReplyMsg down:true->a.up mt:"+startMt+"-->"+endMt);
					else
						Log.e("Blog", "recv loadMoreReplyMsg down:false->a.down mt:"+startMt+"-->"+endMt);
				}
				
			}
			
			@Override
			public void onFail(NetResult result) {
				// Listeners are notified on failure too, so a screen that is loading can stop
				// waiting.
				notifyDataChanaged();
			}
		});
		cmd.putParam("last", lastId);
		cmd.putParam("down", isLoadDown);
		cmd.send();
	}
	
	/**
	 * Works the same way as getMoreReplyList, but for the Msg_Type_AtMe list and its flags.
	 */
	public void getMoreAtMeList(long lastId, boolean isLoadDown){
		CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_GET_AT_ME_BLOG);
		cmd.setNetCallbackListener(new NetCallbackListener() {
			@Override
			public void onSuccess(NetResult result) {
				boolean isLoadDown = (Boolean)result.getObject("down");
				ArrayList<BlogCommentItem> addList = (ArrayList<BlogCommentItem>)result.getObject("comment_list");
				addNewMsgItemsToList(isLoadDown, addList, BlogConstants.Msg_Type_AtMe);
				if(!isLoadDown){
					BlogDataAccess.getInstance().setHasMoreNoticeMsg(BlogConstants.Msg_Type_AtMe, !addList.isEmpty());
				}
				
				BlogDataAccess.getInstance().setHasNew_AtMeMsg(false);
				if(!BlogDataAccess.getInstance().hasNewNoticeMsg())
					IMHelper.getInstance().host.closeBlogNewMsgTips();
				
				notifyDataChanaged();
				
				if(!addList.isEmpty()){
					String endMt = BlogItemViewHelper.formatDateTime(addList.get(0).commentTime);
					String startMt = BlogItemViewHelper.formatDateTime(addList.get(addList.size()-1).commentTime);
					if(isLoadDown)
						Log.e("Blog", "recv loadMoreReplyMsg down:true->a.up mt:"+startMt+"-->"+endMt);
					else
						Log.e("Blog", "recv loadMoreReplyMsg down:false->a.down mt:"+startMt+"-->"+endMt);
				}
				
			}
			
			@Override
			public void onFail(NetResult result) {
				notifyDataChanaged();
			}
		});
		cmd.putParam("last", lastId);
		cmd.putParam("down", isLoadDown);
		cmd.send();
	}
	
	
	/**
	 * Nothing is sent unless both blogItem and comment are non-null. The "at" parameter is added
	 * only when atList has entries.
	 */
	public void sendComment(final BlogDataItem blogItem, final BlogCommentItem comment, ArrayList<String> atList, NetCallbackListener listener){
		if(blogItem != null && comment != null){
			final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_SEND_COMMENT);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				
				@Override
				public void onSuccess(NetResult result) {
					ArrayList<BlogCommentItem> addCommentList = (ArrayList<BlogCommentItem>)result.getObject("comment_list");
					// Adds the returned comments to the caller's blogItem, then copies that item's
					// commentCount into the matching cached feed items.
					blogItem.addCommnets(addCommentList, true);
					BlogDataAccess.getInstance().updateCommentsCountBlogItem(blogItem.id, blogItem.commentCount);
					notifyDataChanaged();
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			
			cmd.putParam("comment", comment);
			if(atList != null && !atList.isEmpty()){
				cmd.putParam("at", atList);
			}
			cmd.send();
		}
	}
	
	/**
	 * On failure nothing happens and listeners are not notified. On success the comment is removed
	 * from its blog in every cached feed list.
	 */
	public void deleteComment(final BlogCommentItem comment){
		if(comment != null){
			CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_DEL_COMMENT);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					handleDeleteComment(comment.blogId, comment.commentId);
					notifyDataChanaged();
				}
				
				@Override
				public void onFail(NetResult result) {
				}
			});
			cmd.putParam("id", comment.commentId);
			cmd.send();
		}
	}
	
	private void handleDeleteComment(long blogId, long commentId){
		// Unlike the feed-wide update methods, this loops over every list in mDataSource, Official
		// and Favorite included.
		for(ArrayList<BlogDataItem> datalist : mDataSource.values()){
			BlogDataItem item = getBlogItemById(blogId, datalist);
			if(item != null){
				item.removeCommnetsById(commentId);
			}
		}
	}
	
	/**
	 * Returns the first item with that id, or null if there is none.
	 */
	private BlogDataItem getBlogItemById(long id, ArrayList<BlogDataItem> listItems){
		BlogDataItem rstItem = null;
		for(BlogDataItem newItem : listItems){
			if(id == newItem.id){
				rstItem = newItem;
				break;
			}
		}
		return rstItem;
	}
	
	
	/**
	 * The server returns the new like state, and the count is moved by one to match. For example,
	 * likeCount 4 with like true becomes 5, and with like false becomes 3.
	 */
	public void likeComment(BlogCommentItem comment){
		if(comment != null){
			CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_LIKE_COMMENT);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					comment.isLiked = result.getBoolObject("like");
					if(comment.isLiked)
						comment.likeCount++;
					else
						comment.likeCount--;
					notifyDataChanaged();
				}
				
				@Override
				public void onFail(NetResult result) {
				}
			});
			cmd.putParam("id", comment.commentId);
			cmd.send();
		}
	}
	
	/**
	 * Changes the caller's blogItem in the same way as likeComment, then copies its state into the
	 * cached feed lists; updateLikeBlogItem sends the notification.
	 */
	public void likeBlog(final BlogDataItem blogItem, NetCallbackListener listener){
		if(blogItem != null){
			CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_LIKE_BLOG);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					blogItem.isLiked = result.getBoolObject("like");
					if(blogItem.isLiked)
						blogItem.likeCount++;
					else
						blogItem.likeCount--;
					BlogDataAccess.getInstance().updateLikeBlogItem(blogItem.id, blogItem.isLiked, blogItem.likeCount);
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			cmd.putParam("blog", blogItem);
			cmd.send();
		}
	}
	
	
	/**
	 * Sends the blog id and the reason code; the cache is not changed.
	 */
	public void reportBlog(BlogDataItem blogItem, int reason, NetCallbackListener listener){
		if(blogItem != null){
			final CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_REPORT_BLOG);
			cmd.setCmdListener(listener);
			cmd.setNetCallbackListener(new NetCallbackListener() {
				
				@Override
				public void onSuccess(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onSuccess(result);
				}
				
				@Override
				public void onFail(NetResult result) {
					if(cmd.getCmdListener() != null)
						cmd.getCmdListener().onFail(result);
				}
			});
			
			cmd.putParam("blog_id", blogItem.id);
			cmd.putParam("reason", reason);
			
			cmd.send();
		}
	}
	
	/**
	 * Asks for the newest page by passing RequireLatestBlogs as the last id, with isLoadDown set
	 * to true.
	 */
	public void getLatestBlogList(int dataType){
		getMoreBlogList(dataType, BlogConstants.RequireLatestBlogs, true);
	}
	
	/**
	 * Uses an index loop instead of an iterator, so a listener that changes mDataListener during
	 * its callback does not cause ConcurrentModificationException.
	 */
	public void notifyDataChanaged(){
		for(int i=0; i<mDataListener.size(); i++){
			this.mDataListener.get(i).OnContentChanaged();
		}
	}	
	
	/**
	 * The request is sent only when pId is non-empty; otherwise an error is logged and no listener
	 * is notified. Success handling works the same way as in getMoreBlogList, but it also reads
	 * the owner fields from the response.
	 */
	public void getMoreBlogListWithPlayer(int dataType, long lastId, String pId, boolean down){
		if(pId != null && !pId.isEmpty()){
			this.getBlogListCommandWithPlayer(dataType, lastId, pId, down, new NetCallbackListener() {
				@Override
				public void onSuccess(NetResult result) {
					int dataType = (Integer)result.getObject("type");
					int f_status = (Integer)result.getObject("f_status");
					int f_count = (Integer)result.getObject("f_count");
					int p_count = (Integer)result.getObject("p_count");
					UserInfo userInfo = (UserInfo)result.getObject("u");
					boolean isLoadDown = (Boolean)result.getObject("down");
					
					ArrayList<BlogDataItem> new_blog_list = (ArrayList<BlogDataItem>)result.getObject("blog_list");
					if(!new_blog_list.isEmpty()){
						String endMt = BlogItemViewHelper.formatDateTime(new_blog_list.get(0).createTimeStamp);
						String startMt = BlogItemViewHelper.formatDateTime(new_blog_list.get(new_blog_list.size()-1).createTimeStamp);
						if(isLoadDown)
							Log.e("Blog", "recv loadMoreData down:true->a.up mt:"+startMt+"-->"+endMt);
						else
							Log.e("Blog", "recv loadMoreData down:false->a.down mt:"+startMt+"-->"+endMt);
					}
					// Has-more is changed only when loading older items: an empty older page sets
					// it to false.
					if(!isLoadDown)
						setHasMoreBlogData(dataType, !new_blog_list.isEmpty());
					addItemsToList(isLoadDown, new_blog_list, dataType);
					notifyDataChanaged();
				}
				
				@Override
				public void onFail(NetResult result) {
					notifyDataChanaged();
				}
			});
		}else{
			Log.e("Blog", "Error request playerUid can not be null");
		}
	}
	
	/**
	 * Loads a page of a feed before or after lastId. The response's own "type" and "down" values
	 * decide which list is updated and where the items are placed.
	 */
	public void getMoreBlogList(int dataType, long lastId, boolean isLoadDown){
		getBlogListCommand(dataType, lastId, isLoadDown, new NetCallbackListener() {
			@Override
			public void onSuccess(NetResult result) {
				int dataType = (Integer)result.getObject("type");
				boolean isLoadDown = (Boolean)result.getObject("down");
				// Activity responses also carry the time left, kept in eventInfo for
				// getEventInfoOfInt.
				if(dataType == BlogConstants.GameActivity){
					int remainTime = result.getIntObject("remain_time");
					eventInfo.put("remain_time", remainTime);
				}
				ArrayList<BlogDataItem> new_blog_list = (ArrayList<BlogDataItem>)result.getObject("blog_list");
				if(!new_blog_list.isEmpty()){
					String endMt = BlogItemViewHelper.formatDateTime(new_blog_list.get(0).createTimeStamp);
					String startMt = BlogItemViewHelper.formatDateTime(new_blog_list.get(new_blog_list.size()-1).createTimeStamp);
					if(isLoadDown)
						Log.e("Blog", "recv loadMoreData down:true->a.up mt:"+startMt+"-->"+endMt);
					else
						Log.e("Blog", "recv loadMoreData down:false->a.down mt:"+startMt+"-->"+endMt);
				}
				if(!isLoadDown)
					setHasMoreBlogData(dataType, !new_blog_list.isEmpty());
				addItemsToList(isLoadDown, new_blog_list, dataType);
				notifyDataChanaged();
			}
			
			@Override
			public void onFail(NetResult result) {
				notifyDataChanaged();
			}
		});
	}
	
	/**
	 * Drops old copies of each incoming id, notes whether any incoming item is official, then
	 * inserts the page: at the front for newer pages and at the end for older ones.
	 */
	private void addItemsToList(boolean isLoadDown, ArrayList<BlogDataItem> addList, int dataType){
		ArrayList<BlogDataItem> distLists = mDataSource.get(dataType);
		boolean hasAddOffice = false;
		for(BlogDataItem newItem : addList){
			removeItemById(newItem.id, distLists);
			if(newItem.isOffice())
				hasAddOffice = true;
		}
		if(isLoadDown){

			// In the activity list the first entry stays on top unless an official post is added
			if(dataType == BlogConstants.GameActivity){
				if(hasAddOffice){
					distLists.addAll(0, addList);
				}else{
					if(distLists.isEmpty())
						distLists.addAll(addList);
					else
						distLists.addAll(1, addList);
				}
			}else{
				distLists.addAll(0, addList);
			}
			
			
		}else{
			distLists.addAll(addList);
		}
	}
	
	/**
	 * Same single-removal rule as removeNewMsgItemById: the break right after remove avoids
	 * ConcurrentModificationException from the for-each.
	 */
	private void removeItemById(long id, ArrayList<BlogDataItem> listItems){
		for(BlogDataItem newItem : listItems){
			if(id == newItem.id){
				listItems.remove(newItem);
				break;
			}
		}
	}
	
	/**
	 * Sends type, last and down every time; the player uid is added only when it is present, which
	 * is how getBlogListCommand asks for the general feed.
	 */
	private void getBlogListCommandWithPlayer(int dataType, long lastId, String playerId, boolean isLoadDown, NetCallbackListener listener){
		CommandBase cmd = new CommandBase(BlogConstants.NET_CMD_GET_BLOG_LIST);
		cmd.setNetCallbackListener(listener);
		cmd.putParam("type", dataType);
		cmd.putParam("last", lastId);
		cmd.putParam("down", isLoadDown);
		
		if(playerId != null && !playerId.isEmpty()){
			cmd.putParam("uid", playerId);
		}
		
		cmd.send();
	}
	
	private void getBlogListCommand(int dataType, long lastId, boolean isLoadDown, NetCallbackListener listener){
		this.getBlogListCommandWithPlayer(dataType, lastId, null, isLoadDown, listener);
	}
	
	/**
	 * Returns 0 when the key has not been stored, for example before any GameActivity page has
	 * loaded.
	 */
	public int getEventInfoOfInt(String key){
		return eventInfo.containsKey(key) ? eventInfo.get(key) : 0;
	}
}
