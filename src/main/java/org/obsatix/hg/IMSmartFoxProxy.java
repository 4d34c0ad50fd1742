/*
 * Sends blog commands to the server through Net and routes the replies back to each command's
 * listener. send builds an ISFSObject holding the command id, a timestamp check object and the
 * fields for that command, then adds the command to a pending list before sending it.
 * onBlogResponse looks up the pending command by name plus command id and builds a NetResult with
 * the handler for that command. It then calls onFail or onSuccess and drops the command from the
 * list. Listeners can be detached while commands stay pending, so a late reply is still matched
 * and removed but reaches no callback.
 */
package org.obsatix.hg;

import android.util.Log;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.controller.IMSmartFoxInterface;
import com.obsatix.im.host.GameHost;
import com.obsatix.im.model.UserInfo;
import com.obsatix.im.util.LogUtil;
import com.obsatix.im.view.blog.BlogCommentItem;
import com.obsatix.im.view.blog.BlogConstants;
import com.obsatix.im.view.blog.BlogDataItem;
import com.obsatix.im.view.blog.net.CommandBase;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IMSmartFoxProxy implements IMSmartFoxInterface
{
    
    /**
     * Lazily created on the first getInstance call; the private constructor keeps this the only
     * instance.
     */
    private static IMSmartFoxProxy instance = null;
    /**
     * Commands in send order, awaiting replies; an entry leaves only when a reply for it yields a
     * NetResult.
     */
    private ArrayList<CommandBase> cmdContainer = new ArrayList<CommandBase>();
    public static IMSmartFoxProxy getInstance(){
        if(instance == null){
            instance = new IMSmartFoxProxy();
        }
        return instance;
    }
    
    private IMSmartFoxProxy()
    {
        
    }
    
    /**
     * True only for the thirteen blog command names, the same set both switches below handle; a
     * null name returns false because equals is called on the constants.
     */
    public boolean isBlogCmd(String cmdName){
        return BlogConstants.NET_CMD_GET_BLOG_LIST.equals(cmdName) ||
               BlogConstants.NET_CMD_SEND_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_EDIT_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_VIEW_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_SEND_COMMENT.equals(cmdName) ||
               BlogConstants.NET_CMD_CHECK_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_REPORT_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_DEL_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_LIKE_BLOG.equals(cmdName) ||
               BlogConstants.NET_CMD_LIKE_COMMENT.equals(cmdName)||
               BlogConstants.NET_CMD_DEL_COMMENT.equals(cmdName) ||
               BlogConstants.NET_CMD_GET_AT_ME_BLOG.equals(cmdName)  ||
               BlogConstants.NET_CMD_GET_REPLY_BLOG.equals(cmdName) ;
    }
    
    @Override
    public void send(CommandBase cmd)
    {

    	try{
    		// When disconnected the command is neither built nor stored; only a connect is
    		// started, so the caller must send it again later.
    		if (!Net.isConnected()) {
    			Log.d("IMSmartFoxProxy","Net.nativeDoConnect");
    			Net.nativeDoConnect();
    		}
    		else if(cmd != null){
    			// Params are built before the command is stored, so a failed cast in a make method
    			// throws before add and leaves no pending entry.
    			final ISFSObject params = makeSmartFoxParams(cmd);
    			// Stored before Net.send so the command can already be found when its reply is
    			// handled.
    			cmdContainer.add(cmd);
    			Net.send(cmd.getCmdName(), params);
    		}
        }
        catch(Exception e){
            LogUtil.printException(e);
        }
    }
    

    @Override
    public void clearCmdListener(){
        System.out.println("Blog clearCmdCallBackListener");
        // Commands remain pending; only their listeners are set to null.
        for(CommandBase base : cmdContainer){
            base.setCmdListener(null);
        }
    }
    
    @Override
    public void removeCmdListener(String...cmdNames){
        System.out.println("Blog removeCmdCallBackListener:" + cmdNames);
        for(CommandBase cmd : cmdContainer){
            for(String removeCmd : cmdNames){
                // Every pending command with a listed name loses its listener, not just the first
                // match.
                if(removeCmd.equals(cmd.getCmdName())){
                    cmd.setCmdListener(null);
                    System.out.println("Blog removeCmdCallBackListener:" + cmd.getCmdName());
                }
            }
        }
    }

    /**
     * Expects the reply map to carry "cmd" and "params"; the command id inside params must match
     * the one makeSmartFoxParams wrote, or no pending command is found and the reply is ignored.
     */
    public void onBlogResponse(Map<String, Object> response)
    {
        try{
            final  ISFSObject params = (ISFSObject) response.get("params");
            
            if(params != null){
                final String cmd = (String)response.get("cmd");

                final String cmdId  = params.getUtfString(CommandBase.COMMAND_ID);
                
                // Matching on id as well as name lets two outstanding requests of the same kind,
                // such as two list pages, each get their own reply.
                CommandBase command = getCommandByName(cmd, cmdId);
                if(command != null){
                    NetResult result = makeNetResult(response,command);
                    if(result != null){
                        NetCallbackListener listener = command.getNetCallbackListener();
                        if(listener != null){
                            // makeNetResult sets the error code only when errorCode is present and
                            // non-empty; NetResult.hasError then chooses the callback.
                            if(result.hasError()){
                                listener.onFail(result);
                            }
                            else{
                                listener.onSuccess(result);
                            }
                        }
                        
                        // Removal happens even when no listener is attached, so a detached command
                        // cannot match a later reply.
                        removeCommandByName(cmd,cmdId);
                    }
                }
            }
        }
        catch(Exception e){
            LogUtil.printException(e);
        }
    }
    
    /**
     * Linear search returning the first entry whose name and id both match; StringUtils.equals
     * treats two nulls as equal, so a null id matches a command stored with a null id.
     */
    private CommandBase getCommandByName(String cmd,String cmdId){
        CommandBase ret = null;
        for(int i=0;i<cmdContainer.size();i++){
            if(StringUtils.equals(cmdContainer.get(i).getCmdName(), cmd)
                    && StringUtils.equals(cmdContainer.get(i).getCommandId(), cmdId)){
                ret = cmdContainer.get(i);
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Removes only the first entry that matches, using the same test as getCommandByName, so a
     * duplicate name/id pair would leave its second entry pending.
     */
    private void removeCommandByName(String cmd,String cmdId){
        for(int i=0;i<cmdContainer.size();i++){
            if(StringUtils.equals(cmdContainer.get(i).getCmdName(), cmd)
                    && StringUtils.equals(cmdContainer.get(i).getCommandId(), cmdId)){
                cmdContainer.remove(i);
                break;
            }
        }
    }
    
	/**
	 * IMHelper.host is cast to GameHost; a host of another type throws ClassCastException, which
	 * send catches before the command is stored.
	 */
	private void createCheckObj(ISFSObject params) {

		if (params != null) {
			GameHost h = (GameHost) IMHelper.host;
			int t = h.getGameTimeStamp();
			
			ISFSObject checkObj  = new SFSObject();
			// The int game timestamp is widened and stored as a long; the same value is what the
			// host's getParamsKey derives the key from.
			checkObj.putLong("timestamp", t);
			checkObj.putUtfString("paramsKey", h.getParamsKey(t));
			
			params.putSFSObject("check_obj", checkObj);
		}

	}
	
    
    /**
     * Returns null when the response, its params, the command or the command name is missing,
     * which makes onBlogResponse keep the command pending. Otherwise a result is always returned;
     * an unknown name yields a result carrying only the error code.
     */
    private NetResult makeNetResult(Map<String, Object> response, CommandBase command){
        
        NetResult result = null;
        if(response != null){
            final  ISFSObject params = (ISFSObject) response.get("params");
            if(params != null && command != null && !StringUtils.isEmpty(command.getCmdName())){
                result = new NetResult();
                
                // An errorCode key holding an empty string leaves the error unset.
                boolean hasError = params.containsKey("errorCode");
                if(hasError){
                    String errorCode = params.getUtfString("errorCode");
                    if(StringUtils.isNotEmpty(errorCode)){
                        result.setErrorCode(errorCode);
                    }
                }
                final String cmdName = command.getCmdName();
                switch (cmdName) {
                case BlogConstants.NET_CMD_GET_BLOG_LIST:
                    handleGetBlogListResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_SEND_BLOG:
                    handleSendBlogResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_EDIT_BLOG:
                    handleEditBlogResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_VIEW_BLOG:
                    handleViewBlogResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_SEND_COMMENT:
                    handleSendCommentResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_LIKE_BLOG:
                    handleLikeBlogResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_LIKE_COMMENT:
                    handleLikeCommentResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_DEL_COMMENT:
                    handleDeleteCommentResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_REPORT_BLOG:
                    handleReportBlogResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_CHECK_BLOG:  
                    handleCheckPostResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_DEL_BLOG:
                    handleDeleteResponse(params,result);
                    break;
                case BlogConstants.NET_CMD_GET_AT_ME_BLOG:
                case BlogConstants.NET_CMD_GET_REPLY_BLOG:
                    handleGetNewMsgResponse(params,result);
                    break;
                default:
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * The command id and check object are written first for every command; an unknown command name
     * sends just those two.
     */
    private ISFSObject makeSmartFoxParams(CommandBase cmd)
    {
        ISFSObject params = new SFSObject();
        params.putUtfString(CommandBase.COMMAND_ID, cmd.getCommandId());
        createCheckObj(params);

        String cmdName = cmd.getCmdName();
        switch (cmdName) {
        case BlogConstants.NET_CMD_GET_BLOG_LIST:
            makeGetBlogListParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_SEND_BLOG:
            makeSendBlogParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_EDIT_BLOG:
            makeEditBlogParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_VIEW_BLOG:
            makeGetBlogInfoParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_SEND_COMMENT:
            makeSendCommentParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_LIKE_BLOG:
            makeLikeBlogParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_LIKE_COMMENT:
            makeLikeCommentParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_DEL_COMMENT:
            makeDeletCommentParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_REPORT_BLOG:
            makeReportBlogParam(cmd,params);
            break;
        case BlogConstants.NET_CMD_CHECK_BLOG:
        	makeCheckPostParam(cmd,params);
        	break;
        case BlogConstants.NET_CMD_DEL_BLOG:
        	makeDeleteBlogParam(cmd,params);
        	break;  	
        case BlogConstants.NET_CMD_GET_AT_ME_BLOG:
        case BlogConstants.NET_CMD_GET_REPLY_BLOG:
        	makeGetNewMsgInfoParam(cmd,params);
            break;
        default:
            break;
        }
        
        return params;
    }
    
    /**
     * Required values are unboxed from getParam casts, so a missing one throws
     * NullPointerException and a wrongly boxed one throws ClassCastException; send catches both.
     * "uid" is sent only when the command carries it.
     */
    private void makeGetBlogListParam(CommandBase cmd, ISFSObject params){
        params.putInt("type", (int) cmd.getParam("type"));
        params.putLong("last", (long) cmd.getParam("last"));
        params.putBool("down", (boolean)cmd.getParam("down"));
        if(cmd.hasParam("uid")){
            params.putUtfString("uid", (String)cmd.getParam("uid"));
        }
    }
    
    /**
     * Check-blog sends only the common id and check object.
     */
    private void makeCheckPostParam(CommandBase cmd, ISFSObject params){
    	
    }
    

    
    /**
     * Sends the blog item's text and image count; "ac" is added only when the command carries it.
     */
    private void makeSendBlogParam(CommandBase cmd, ISFSObject params){
        BlogDataItem blogItem = (BlogDataItem)cmd.getParam("blog");
        params.putUtfString("m", blogItem.blogContent);
      	params.putInt("im", blogItem.getImgCount());
        if(cmd.hasParam("ac")){
        	boolean ac = (boolean)cmd.getParam("ac");
        	 params.putBool("ac", ac);
        }
    }
    
    private void makeEditBlogParam(CommandBase cmd, ISFSObject params){
        params.putLong("id", (long)cmd.getParam("id"));
        params.putUtfString("m", (String)cmd.getParam("content"));
        
        // A negative image_mode omits "im": -1 sends no image field, while 0 sends im=0.
        int imageMode = (int)cmd.getParam("image_mode");
        if(imageMode >= 0){
            params.putInt("im", imageMode);
        }
    }
    
    private void makeDeleteBlogParam(CommandBase cmd, ISFSObject params){
        params.putLong("id", (long)cmd.getParam("id"));
    }
    
    /**
     * The blog id comes from the blog item; last and down are the paging position and direction
     * for its comments.
     */
    private void makeGetBlogInfoParam(CommandBase cmd, ISFSObject params){
        final BlogDataItem blogItem = (BlogDataItem)cmd.getParam("blog");
        params.putLong("id",blogItem.id);
        params.putLong("last", (long) cmd.getParam("last"));
        params.putBool("down", (boolean)cmd.getParam("down"));
       
    }
    
    /**
     * Shared by the at-me and reply commands, which need only the paging fields.
     */
    private void makeGetNewMsgInfoParam(CommandBase cmd, ISFSObject params){
        params.putLong("last", (long) cmd.getParam("last"));
        params.putBool("down", (boolean)cmd.getParam("down"));
       
    }
    
    /**
     * The at list is copied into an SFSArray of UTF strings in list order; an empty list still
     * sends an empty "at" array.
     */
    private void makeSendCommentParam(CommandBase cmd, ISFSObject params){
        final BlogCommentItem comment = (BlogCommentItem)cmd.getParam("comment");
        params.putLong("id",comment.blogId);
        params.putUtfString("m",comment.commentContent);
        
        if (cmd.hasParam("at")) {
            @SuppressWarnings("unchecked")
            final ArrayList<String> atUserIds = (ArrayList<String>) cmd.getParam("at");
            ISFSArray uidAry = new SFSArray();
            for (String uid : atUserIds) {
                uidAry.addUtfString(uid);
            }
            params.putSFSArray("at", uidAry);
        }
    }
    
    private void makeLikeBlogParam(CommandBase cmd, ISFSObject params){
        final BlogDataItem blogItem = (BlogDataItem)cmd.getParam("blog");
        params.putLong("id",blogItem.id);
    }
    
    /**
     * Comment id is read from "id", the same key delete-comment uses.
     */
    private void makeLikeCommentParam(CommandBase cmd, ISFSObject params) {
        long comment_id = (long) cmd.getParam("id");
        params.putLong("id", comment_id);
    }
    
    
    private void makeDeletCommentParam(CommandBase cmd, ISFSObject params) {
        long comment_id = (long) cmd.getParam("id");
        params.putLong("id", comment_id);
    }
    
    
    /**
     * The blog id is read from "blog_id" but sent under "id"; the reason is sent under "r".
     */
    private void makeReportBlogParam(CommandBase cmd, ISFSObject params){
        params.putLong("id",(long)cmd.getParam("blog_id"));
        params.putInt("r",(int)cmd.getParam("reason"));
        
    }

    /**
     * The result always carries type, down and blog_list, with an empty list when "posts" is
     * missing. Each post is tagged with the response's type so callers can tell which list it
     * belongs to. "cd" becomes remain_time.
     */
    private void handleGetBlogListResponse(ISFSObject params, NetResult result){
        ArrayList<BlogDataItem> blogDatas = new ArrayList<BlogDataItem>();
        
        final int type = params.getInt("type");
        boolean isPullDown = params.getBool("down");
        
        ISFSArray list = params.getSFSArray("posts");
        if(list != null){
            for(int i=0;i<list.size();i++){
                ISFSObject obj = list.getSFSObject(i);
                BlogDataItem item = sfsObj2BlogItem(obj);
                item.type = type;
                blogDatas.add(item);
            }
        }
        result.addObject("type", type);
        result.addObject("down", isPullDown);
        result.addObject("blog_list", blogDatas);
        if(params.containsKey("cd")){
        	result.addObject("remain_time", (int)params.getInt("cd"));
        }
        // Once f_status is present, f_count, p_count and the user object "u" are read with no
        // further checks.
        if(params.containsKey("f_status")){
        	int f_status = params.getInt("f_status") ;
        	int f_count = params.getInt("f_count") ;
        	int p_count = params.getInt("p_count") ;
        	
        	result.addObject("f_status", f_status);
        	result.addObject("f_count", f_count);
        	result.addObject("p_count", p_count);
        	
        	// Same user fields as sfsObj2BlogItem except the language.
        	ISFSObject user = params.getSFSObject("u");
        	
        	UserInfo userInfo = new UserInfo();
            userInfo.uid = user.getUtfString("uid");
            userInfo.serverId = user.getInt("s");
            userInfo.userName = user.getUtfString("n");           
            userInfo.headPic = user.getUtfString("hs");
            userInfo.headPicVer = user.getInt("hd");
            userInfo.vipLevel = user.getInt("v");
            
        	result.addObject("u", userInfo);
        }
    }
    
    /**
     * Adds "blog" only when a post came back; within that branch "type" is read with no check.
     */
    private void handleSendBlogResponse(ISFSObject params, NetResult result){
        if (params.containsKey("post")) {
        	ISFSObject obj = params.getSFSObject("post");
            BlogDataItem blogData = sfsObj2BlogItem(obj);
            
            int type = params.getInt("type");
            blogData.type = type;

            result.addObject("blog", blogData);
        }
        
        
    }
    
    private void handleEditBlogResponse(ISFSObject params, NetResult result){
        if (params.containsKey("post")) {
        	ISFSObject obj = params.getSFSObject("post");
            BlogDataItem blogData = sfsObj2BlogItem(obj);
            result.addObject("blog", blogData);
        }
        
    }
    
    /**
     * Used for both at-me and reply lists; the result always has comment_list (possibly empty) and
     * down, which is false when absent.
     */
    private void handleGetNewMsgResponse(ISFSObject params, NetResult result){
        List<BlogCommentItem> commentList = new ArrayList<BlogCommentItem>();
        ISFSArray list = params.getSFSArray("comments");
        if(list != null && list.size() > 0){
            for(int i=0;i<list.size();i++){
                ISFSObject obj = list.getSFSObject(i);
                BlogCommentItem item = sfsObj2CommentItem(obj);
                commentList.add(item);
            }
        }

        boolean isPullDown = false;
        if(params.containsKey("down")){
            isPullDown = params.getBool("down");
        }
        
        result.addObject("down",isPullDown);
        result.addObject("comment_list", commentList);

    }
    
    /**
     * Even without a post an empty BlogDataItem is returned, so listeners always get "blog" with
     * its comments attached. The like, report and fav flags are read from the top-level params,
     * not from the post object.
     */
    private void handleViewBlogResponse(ISFSObject params, NetResult result){
        BlogDataItem blogData;
        if (params.containsKey("post")) {
            ISFSObject obj = params.getSFSObject("post");
            blogData = sfsObj2BlogItem(obj);
            blogData.isLiked = params.getBool("like");
            blogData.reported = params.getBool("report");
            blogData.fav = params.getBool("fav");
            
        }else{
            blogData= new BlogDataItem();
        }
        List<BlogCommentItem> commentList = new ArrayList<BlogCommentItem>();
        ISFSArray list = params.getSFSArray("comments");
        if(list != null && list.size() > 0){
            for(int i=0;i<list.size();i++){
                ISFSObject obj = list.getSFSObject(i);
                BlogCommentItem item = sfsObj2CommentItem(obj);
                commentList.add(item);
            }
        }

        boolean isPullDown = false;
        if(params.containsKey("down")){
            isPullDown = params.getBool("down");
        }
        
        blogData.setCommnents(commentList);
        
        
        result.addObject("down",isPullDown);
        result.addObject("blog", blogData);
    }
    
    /**
     * comment_list always exists and holds zero or one comment, giving the same shape as the list
     * results.
     */
    private void handleSendCommentResponse(ISFSObject params, NetResult result){
        List<BlogCommentItem> commentList = new ArrayList<BlogCommentItem>();
        
        if (params.containsKey("comment")) {
            ISFSObject obj = params.getSFSObject("comment");
            BlogCommentItem item = sfsObj2CommentItem(obj);
            commentList.add(item);
        }
        
        result.addObject("comment_list", commentList);
    }
    
    /**
     * "like" is added only when the server returned it; like-comment below handles it the same
     * way.
     */
    private void handleLikeBlogResponse(ISFSObject params, NetResult result){
        if (params.containsKey("like")) {
            result.addObject("like", (boolean)params.getBool("like"));
        }
    }
    
    private void handleLikeCommentResponse(ISFSObject params, NetResult result){
        if (params.containsKey("like")) {
            result.addObject("like", (boolean)params.getBool("like"));
        }
    }
    
    private void handleDeleteCommentResponse(ISFSObject params, NetResult result){
    }
    
    /**
     * "report" is added only when the server returned it.
     */
    private void handleReportBlogResponse(ISFSObject params, NetResult result){
        if (params.containsKey("report")) {
            result.addObject("report", (boolean)params.getBool("report"));
        }
    }
    
    /**
     * Limit fields are read only on an error reply; for example an error carrying mb_lv=10 and
     * limit=3 yields both under the same keys, while a success adds nothing.
     */
    private void handleCheckPostResponse(ISFSObject params, NetResult result){
    	if(result.hasError()){
    		if(params.containsKey("mb_lv")){
    			result.addObject("mb_lv", (int)params.getInt("mb_lv"));
    		}
    		if(params.containsKey("vip_lv")){
    			result.addObject("vip_lv", (int)params.getInt("vip_lv"));
    		}
    		if(params.containsKey("limit")){
    			result.addObject("limit", (int)params.getInt("limit"));
    		}
    	}
    }
    
    private void handleDeleteResponse(ISFSObject params, NetResult result){
    }

    /**
     * Maps short wire keys: h title, m content, c comment count, l like count, t and mt created
     * and modified times. "like" is optional, while "u" and "im" are read with no check. Image
     * values are appended as ints in array order.
     */
    private BlogDataItem sfsObj2BlogItem(ISFSObject obj){
        BlogDataItem item = new BlogDataItem();
        item.id = obj.getLong("id");
        item.blogTitle = obj.getUtfString("h");
        item.blogContent = obj.getUtfString("m");
        item.commentCount = obj.getInt("c");
        item.likeCount = obj.getInt("l");
        item.createTimeStamp = obj.getLong("t");
        item.modifyTimeStamp = obj.getLong("mt");
        if(obj.containsKey("like")){
            item.isLiked = obj.getBool("like");
        }

        ISFSObject user = obj.getSFSObject("u");
        UserInfo userInfo = new UserInfo();
        userInfo.uid = user.getUtfString("uid");
        userInfo.serverId = user.getInt("s");
        userInfo.userName = user.getUtfString("n");
        userInfo.headPic = user.getUtfString("hs");
        userInfo.headPicVer = user.getInt("hd");
        userInfo.vipLevel = user.getInt("v");
        userInfo.lang = user.getUtfString("l");

        item.mSenderInfo = userInfo;
        
        ISFSArray img = obj.getSFSArray("im");
        for (int i = 0; i < img.size(); i++) {
            item.addImg(img.getInt(i));
        }
        return item;
    }

    /**
     * Here "l" is the like count and "p" the owning blog id, while inside the nested user object
     * "l" is the language. "mt", "l" and "like" are optional.
     */
    private BlogCommentItem sfsObj2CommentItem(ISFSObject obj){
        BlogCommentItem item = new BlogCommentItem();
        item.commentId = obj.getLong("id");
        item.commentContent = obj.getUtfString("m");
        item.commentTime = obj.getLong("t");
        if(obj.containsKey("mt")){
            item.modifyTime = obj.getLong("mt");
        }
        item.blogId = obj.getLong("p");
        if(obj.containsKey("l")){
            item.likeCount = obj.getInt("l");    
        }
        if(obj.containsKey("like")){
            item.isLiked = obj.getBool("like");    
        }

        ISFSObject user = obj.getSFSObject("u");
        UserInfo userInfo = new UserInfo();
        userInfo.serverId = user.getInt("s");
        userInfo.uid = user.getUtfString("uid");
        userInfo.userName = user.getUtfString("n");
        userInfo.headPic = user.getUtfString("hs");
        userInfo.headPicVer = user.getInt("hd");
        userInfo.vipLevel = user.getInt("v");
        userInfo.lang = user.getUtfString("l");

        item.userInfo = userInfo;
        return item;
    }
}
