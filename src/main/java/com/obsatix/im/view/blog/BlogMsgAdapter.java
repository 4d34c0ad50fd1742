/*
 * Array adapter for blog rows in an office page fragment. Each row is inflated once, then reused
 * and bound through BlogItemViewHelper in list mode. One click listener per row dispatches by view
 * id: the edit button deletes after confirmation, the like icon sends a like, and the comment icon
 * or body opens the detail view. Delete results are shown as toasts.
 */
package com.obsatix.im.view.blog;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.util.LogUtil;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BlogMsgAdapter extends ArrayAdapter<BlogDataItem> {

	private int mLayoutResourceId;
	private List<BlogDataItem> items = new ArrayList<BlogDataItem>();

	private Activity mContext;

	private LayoutInflater inflater;

	private BlogOfficePageFragment frag;
	/**
	 * f must be a BlogOfficePageFragment because it is cast, and it must be attached, since
	 * getActivity supplies the context. objects is the list getView reads from.
	 */
	public BlogMsgAdapter(Fragment f, int textViewResourceId,
			List<BlogDataItem> objects) {
		super(f.getActivity(), textViewResourceId, objects);
		frag =(BlogOfficePageFragment)f;
		mContext = f.getActivity();
		mLayoutResourceId = textViewResourceId;
		items = objects;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An out-of-range position or a null item returns the recycled view unchanged.
		if (position < 0 || position >= items.size()) {
			return convertView;
		}

		BlogDataItem item = items.get(position);
		if (item == null) {
			System.out.println("item == null");
			return convertView;
		}
		convertView = setConvertView(convertView, item, mLayoutResourceId);
		return convertView;
	}

	private View setConvertView(View convertView, final BlogDataItem item,
			int layoutID) {
		if (null == convertView) {

			try {
				convertView = inflater.inflate(layoutID, null);

			} catch (Exception ex) {
				LogUtil.printException(ex);
			}
		}
		// Tells praseToUI to show the event countdown, but only on an office fragment page and for
		// an office item.
		convertView.setTag(R.id.blog_item_event_time,frag.isOfficeActivity()&&item.isOffice());//是否是event
		BlogItemViewHelper.praseToUI(mContext, convertView, item,false,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat clicks are dropped.
				if(!UIHelper.isDoubleClick()){
					if(v.getId()==R.id.blog_item_edit_btn){
						deleteBlog(item);
					}else if(v.getId()==R.id.blog_item_like_img){
						likeBlog(item);
					}else if(v.getId()==R.id.blog_item_comment_img||
							v.getId()==R.id.blog_item_msg_content){
						IMInterface.showBlogDetailActivity(mContext,item,true);
					}
				}
			}
		});
		return convertView;
	}
	
	private void showToastTips(String tips){
		Toast.makeText(mContext, tips,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The null callback means no result is handled here.
	 */
	private void likeBlog(BlogDataItem blogItem){
		BlogDataAccess.getInstance().likeBlog(blogItem,null);
		
	}
	
	private void deleteBlog(final BlogDataItem item){
		String msg = LanguageManager.getLangByKey("blog_delete_confirm");
		UIHelper.showYesNoDlg(mContext, msg, true, true, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the confirm button sends the delete request.
				if(v.getId() == R.id.exitBtn0){
					BlogDataAccess.getInstance().requestDeleteBlog(item,
						mDeleteListener);
				}
			}});
	}
	
	private NetCallbackListener mDeleteListener = new NetCallbackListener(){
		@Override
		public void onSuccess(NetResult result){
			showToastTips(LanguageManager.getLangByKey("blog_delete_sucess"));
			
		}
		
		@Override
		public void onFail(NetResult result){
			// A non-empty error code maps to the localized key "BLOG_" plus the code; an empty
			// code falls back to the generic I40005 key.
			String errorCode = result.getErrorCode();
			if(StringUtils.isNotEmpty(errorCode)){
				showToastTips(LanguageManager.getLangByKey("BLOG_"+errorCode));
			}else{
				showToastTips(LanguageManager.getLangByKey("BLOG_I40005"));
			}
		}
	};

}
