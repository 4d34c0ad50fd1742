/*
 * Binds one blog item to a list row or a detail view: the sender header, image strip, timestamp,
 * office or VIP flag, counts, like state, event countdown, edit button, translation toggle and
 * body text. HTML bodies are parsed with BlogImageGetter, which returns an empty placeholder in
 * list mode or while a picture downloads, and a bitmap scaled to screen width when the file is
 * already local. The download listener parses the body again so the picture can replace the
 * placeholder. In detail mode CustLinkMovementMethod turns a tap on an inline image into a Handler
 * message, and that message opens the full-size preview.
 */
package com.obsatix.im.view.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.image.ImageLoaderListener;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.model.UserManager;
import com.obsatix.im.util.ImageUtil;
import com.obsatix.im.util.MathUtil;
import com.obsatix.im.util.ScaleUtil;
import com.obsatix.im.util.TranslateListener;
import com.obsatix.im.util.TranslateUtilV2;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class BlogItemViewHelper {
	/**
	 * One shared formatter at minute precision, using the JVM's default locale and time zone.
	 */
	private static final SimpleDateFormat Simple_Date_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Takes milliseconds since the epoch; zero means no time and gives an empty string rather than
	 * the epoch instant.
	 */
	public static String formatDateTime(long l) {
		if (0 == l) { // 0为空时显示为空
			return "";
		}
		return Simple_Date_Format.format(new Date(l));
	}

	/**
	 * convertView must contain every id looked up below, or a setter throws on a null view. Rows
	 * are recycled, so each visibility, text and listener is set on both branches and no state
	 * leaks from the previous item. When the item has images, ctx must be an Activity because it
	 * is cast.
	 */
	public static void praseToUI(final Context ctx, View convertView, final BlogDataItem item,boolean isDetailMode, View.OnClickListener clickListener) {
		if (convertView == null) {
			return;
		}
		if (item == null){
			return;
		}
		View blog_divider_line = convertView.findViewById(R.id.blog_divider_line);
		if(isDetailMode){
			blog_divider_line.setVisibility(View.GONE);
		}else{
			blog_divider_line.setVisibility(View.VISIBLE);
		}
		
		ImageView blog_item_usr_head = (ImageView) convertView.findViewById(R.id.blog_item_usr_head);
		TextView blog_item_user_name = (TextView) convertView.findViewById(R.id.blog_item_user_name);
		
		if (item.isOffice()) {
			 
			blog_item_usr_head.setImageResource(R.drawable.h_img_officer);
			blog_item_user_name.setText(item.mSenderInfo.userName);
		} else {
			ImageUtil.setHeadImage_NoUIThread(ctx, item.mSenderInfo.headPic, blog_item_usr_head,item.mSenderInfo);
			String title_sid = item.mSenderInfo.serverId+"# ";
			SpannableString styledTitleText = new SpannableString(
					Html.fromHtml(
							"<font color='#6f7b6d'>" + title_sid + "</font>" +item.mSenderInfo.userName)
					);
			styledTitleText.setSpan(
					new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 
					0,
					styledTitleText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			blog_item_user_name.setText(styledTitleText);
		}

		final LinearLayout blog_item_img_bar = (LinearLayout) convertView.findViewById(R.id.blog_item_img_bar);
        // Detail mode drops the strip for HTML bodies because their pictures are drawn inline by
        // BlogImageGetter; this check does not trim, unlike the body check further down.
        if(item.getImgCount() == 0 ||(isDetailMode&&StringUtils.startsWith(item.blogContent, "<html>"))){
            blog_item_img_bar.setVisibility(View.GONE);
        }else{
			// Clears thumbnails left by a recycled row before adding this item's.
			blog_item_img_bar.removeAllViews();
			blog_item_img_bar.setVisibility(View.VISIBLE);
			for (int i = 0; i < item.getImgCount(); i++) {
				ImageView img = new ImageView(ctx);
				// Each thumbnail opens the preview at its own index.
				img.setOnClickListener(getClickListener((Activity)ctx, item, i));
				// This value is in pixels, while setBlogImage later sizes the view to 106 dp
				// converted to pixels.
				img.setMaxHeight(106);
				img.setVisibility(View.VISIBLE);
                img.setPadding(0,0,20,0);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				p.gravity = Gravity.LEFT;
				img.setLayoutParams(p);
		
				// Asynchronous; the image and final size arrive in the loader callback.
				setBlogImage(ctx, img, item, i);
				blog_item_img_bar.addView(img);
			}
		}

		TextView subject_user_time_Label = (TextView) convertView.findViewById(R.id.blog_item_user_time_Label);
		subject_user_time_Label.setText(formatDateTime(item.createTimeStamp));

		TextView blog_item_subject_flag = (TextView) convertView.findViewById(R.id.blog_item_flag);
		TextView blog_item_vip = (TextView) convertView.findViewById(R.id.blog_item_vip);
		if (item.isOffice()) {
			blog_item_subject_flag.setVisibility(View.VISIBLE);
			blog_item_vip.setVisibility(View.GONE);
			blog_item_subject_flag.setText(LanguageManager.getLangByKey("blog_office_title"));
		} else {
			//normal message
			blog_item_subject_flag.setVisibility(View.GONE);
			blog_item_vip.setVisibility(View.VISIBLE);
			blog_item_vip.setText("VIP "+item.mSenderInfo.vipLevel);
		}
		
		TextView msg_comment_count =(TextView) convertView.findViewById(R.id.blog_item_comment_count);
		msg_comment_count.setText(MathUtil.formatNumber(item.commentCount));
		
		ImageView blog_item_comment_img = (ImageView) convertView.findViewById(R.id.blog_item_comment_img);
		blog_item_comment_img.setOnClickListener(clickListener);
		
		TextView msg_like_count =(TextView) convertView.findViewById(R.id.blog_item_like_count);
		msg_like_count.setText(MathUtil.formatNumber(item.likeCount));
		ImageView blog_item_like_img = (ImageView) convertView.findViewById(R.id.blog_item_like_img);
		if(item.isLiked){
			blog_item_like_img.setImageResource(R.drawable.ic_blog_like_hlight);
		}else{
			blog_item_like_img.setImageResource(R.drawable.ic_blog_like);
		}
		blog_item_like_img.setOnClickListener(clickListener);
		
		final TextView blog_item_event_time =  (TextView)convertView.findViewById(R.id.blog_item_event_time);
		LinearLayout blog_item_event_time_layout = (LinearLayout)convertView.findViewById(R.id.blog_item_event_time_layout);
		blog_item_event_time.setVisibility(View.GONE);
		blog_item_event_time_layout.setVisibility(View.GONE);
		
		TextView blog_item_content_title = (TextView) convertView.findViewById(R.id.blog_item_content_title);
		if (item.isOffice()) { 
			blog_item_content_title.setText(item.blogTitle);
			blog_item_content_title.setVisibility(View.VISIBLE);
			// The adapter stores a Boolean under this id to mark event rows; a missing tag counts
			// as false, so no countdown is shown.
			Boolean flag =(Boolean) convertView.getTag(R.id.blog_item_event_time);
			if (flag != null && flag) {
				// Zero from the shared event info means the event has ended; otherwise the value
				// is formatted with the unit names below, ordered from seconds to years.
				int cd = BlogDataAccess.getInstance().getEventInfoOfInt("remain_time");//处理剩余时间
				if (cd == 0) {
					blog_item_event_time.setText(LanguageManager.getLangByKey("blog_event_end_text"));
				} else {
					String[] unitName = new String[6];
					unitName[0] = LanguageManager.getLangByKey("blog_second");//s
					unitName[1] = LanguageManager.getLangByKey("blog_minute");//min
					unitName[2] = LanguageManager.getLangByKey("blog_hour");//h
					unitName[3] = LanguageManager.getLangByKey("blog_day");//d
					unitName[4] = LanguageManager.getLangByKey("blog_month");//mon
					unitName[5] = LanguageManager.getLangByKey("blog_year");//y
					String eventTime = String.format(
							LanguageManager.getLangByKey("blog_event_countdown_text"),
							MathUtil.formatTime(cd, unitName));
					blog_item_event_time.setText(eventTime);
				}
				blog_item_event_time.setVisibility(View.VISIBLE);
				blog_item_event_time_layout.setVisibility(View.VISIBLE);
			}
		} else {
			blog_item_content_title.setVisibility(View.GONE);
		}

		// Reset first so a recycled row from the user's own post does not keep the button for
		// someone else's. The list adapter treats this click as delete, matching the list label.
		TextView blog_item_edit_btn = (TextView) convertView.findViewById(R.id.blog_item_edit_btn);
		blog_item_edit_btn.setVisibility(View.GONE);
		blog_item_edit_btn.setOnClickListener(null);
		if(item.isMySelfBlog()){
			blog_item_edit_btn.setOnClickListener(clickListener);
			blog_item_edit_btn.setVisibility(View.VISIBLE);
			
			if(isDetailMode){
				blog_item_edit_btn.setText(LanguageManager.getLangByKey("blog_modify_label"));
			}else{
				blog_item_edit_btn.setText(LanguageManager.getLangByKey("blog_delete_label"));
			}
		}
		
		final TextView msg_content = (TextView) convertView.findViewById(R.id.blog_item_msg_content);
		// Detail mode shows up to 500 lines; list mode cuts the body at 4 lines, and a click on
		// the body goes to clickListener, which opens the detail view.
		if(isDetailMode){
            msg_content.setMaxLines(500);
		}else{
			msg_content.setMaxLines(4);
			msg_content.setOnClickListener(clickListener);
		}
		
		final TextView msg_content_translate =(TextView) convertView.findViewById(R.id.msg_content_translate);
		msg_content_translate.setVisibility(View.GONE);
		// The translate toggle appears only in detail mode, for another user's non-office post
		// whose sender language differs from the current user's, and only when the body is not
		// empty.
		if(isDetailMode && !item.isMySelfBlog() && !item.isOffice() 
				&& !StringUtils.equals(UserManager.getInstance().getCurrentUserLang(), item.mSenderInfo.lang)
				&& !StringUtils.isEmpty(item.blogContent)){//判断语言
			msg_content_translate.setVisibility(View.VISIBLE);
			msg_content_translate.setText(LanguageManager.getLangByKey("blog_translate_label"));
			
			final ImageView translate_loading_ani = (ImageView)convertView.findViewById(R.id.translate_loading_ani);
			translate_loading_ani.setVisibility(View.INVISIBLE);
			msg_content_translate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The toggle's tag records whether the translation is showing; a null tag on
					// the first click counts as showing the original.
					Boolean flag= (Boolean)v.getTag();
					if(flag!=null&&flag){//还原
						v.setTag(false);
						msg_content_translate.setText(LanguageManager.getLangByKey("blog_translate_label"));
						msg_content.setText(item.blogContent);
					}else{//获取翻译
						msg_content_translate.setText(LanguageManager.getLangByKey("blog_original_label"));
						// The translation is cached on the item, so toggling again does not repeat
						// the request.
						if(!StringUtils.isEmpty(item.translatedContent)){
							v.setTag(true);
							msg_content.setText(item.translatedContent);
						}else{
							translate_loading_ani.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.loading_small_ani);
							translate_loading_ani.startAnimation(animation);
							
							// The label already reads as the original-text label before this
							// asynchronous result arrives.
							TranslateUtilV2.loadTranslate(item.blogContent, item.mSenderInfo.lang, new TranslateListener(){

								@Override
								public void onTranslateFinish(String translateMsg,String originalText){
									v.setTag(true);
									translate_loading_ani.clearAnimation();
									translate_loading_ani.setVisibility(View.INVISIBLE);
									
									// An empty result leaves the body text as it is and caches
									// nothing.
									if(!"".equals(originalText) && !"".equals(translateMsg)){
										item.translatedContent = translateMsg;
										msg_content.setText(translateMsg);
									}
								}
						    });
						}
					}
				}
			});
		}
		
		// Leading whitespace is allowed before the html marker here.
		if(item.blogContent != null && item.blogContent.trim().startsWith("<html>")){
			if(isDetailMode){
				// A Handler built with no looper argument binds to the calling thread's looper, so
				// this method must run on a thread that has one, normally the UI thread.
				Handler handler = new Handler(){
					public void handleMessage(android.os.Message msg) {
						// Code 200 is posted by CustLinkMovementMethod for a tap on an image. The
						// first ImageSpan's source is parsed as the picture index; a non-numeric
						// source gives -1, which is passed on as the current image.
						if(msg.what == 200){
							MessageSpan ms = (MessageSpan)msg.obj;
							Object[] spans = (Object[])ms.getObj();
	    				    for (int i = 0; i < spans.length; i++) {
	    				    	if(spans[i] instanceof ImageSpan){
	    				    		int index = NumberUtils.toInt(((ImageSpan)spans[i]).getSource(), -1);
	    				    		showBigImage((Activity)ctx,item,index);
	    				    		return;
	    				    	}
	    				    }
						}
					};
				};
				// Only detail mode installs image-tap handling.
				CustLinkMovementMethod method = new CustLinkMovementMethod();
				method.setHandler(handler);
				msg_content.setMovementMethod(method);
			}
			// Images arrive after the text is set; the listener parses the text again when a bitmap
			// loads, so the image takes the placeholder's place.
			BlogImageGetter getter = new BlogImageGetter(item, ctx);
			getter.setViewMode(isDetailMode);
			getter.setTextView(msg_content);
			ImageLoaderListener listener = new ImageLoaderListener() {
				@Override
				public void onImageLoaded(String url, Bitmap bitmap) {
					if(bitmap != null){
						// Parsing again calls getDrawable for every img tag, so a picture that is
						// now local is drawn at full width.
						msg_content.setText(Html.fromHtml(item.blogContent, getter, null));
					}
				}
			};
			getter.setListener(listener);
			// If Html.fromHtml throws IllegalStateException, the raw markup is shown as plain
			// text.
			try{
				msg_content.setText(Html.fromHtml(item.blogContent, getter, null));
			}catch(java.lang.IllegalStateException ex){
				msg_content.setText(item.blogContent);
			}
		}else{
			msg_content.setText(item.blogContent);
		}
	}
	
	/**
	 * Carrier placed in Message.obj: obj holds the ImageSpan array found at the tap point, and
	 * view holds the tapped TextView.
	 */
	static class MessageSpan{
		private Object obj;
		private TextView view;
		
		public Object getObj() {
			return obj;
		}
		public void setObj(Object obj) {
			this.obj = obj;
		}
		public TextView getView() {
			return view;
		}
		public void setView(TextView view) {
			this.view = view;
		}
	}
	
	
	/**
	 * The src of each img tag in the body is expected to be a numeric index into the item's
	 * pictures.
	 */
	static class BlogImageGetter implements Html.ImageGetter {
		private BlogDataItem item = null;
		ImageLoaderListener listener = null;
		Context ctx = null;
		boolean viewMode = false;//true代表详情模式
		TextView textView = null;
		
		public BlogImageGetter(BlogDataItem item,Context ctx) {
			this.item = item;
			this.ctx = ctx;
		}
		
		public void setViewMode(boolean viewMode){
			this.viewMode = viewMode;
		}
		
		public void setTextView(TextView textView){
			this.textView = textView;
		}

		public void setListener(ImageLoaderListener listener) {
			this.listener = listener;
		}

		public Drawable getDrawable(String source) {
			// A 1x1 bitmap with zero bounds takes no space. It is returned in list mode, for a
			// non-numeric source, for an undecodable file and while a download is pending.
			Bitmap tmpBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Drawable dd = new BitmapDrawable(ctx.getResources(), tmpBitmap);
			dd.setBounds(0, 0, 0, 0);
			if(!viewMode){
				return dd;
			}
			int index = NumberUtils.toInt(source, -1);
			if(index == -1){
				return dd;
			}
			// A local file is decoded and scaled. Otherwise a download starts, and the listener
			// from praseToUI re-parses the body when the bitmap arrives.
			if (item.isBlogPicExist(index)) {
				Bitmap loadedImage = BitmapFactory.decodeFile(item.getBlogPicPath(index));
				if(loadedImage == null){
					return dd;
				}
			    
			    // The TextView's parent must be a LinearLayout with LinearLayout.LayoutParams, whose
			    // margins are in px. Example: 1080 px screen with margins of 30 px + 30 px leaves
			    // 1020 px, so a 510 px wide image is scaled by 2.0.
			    LinearLayout msg_content_layout = (LinearLayout) textView.getParent();
			    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) msg_content_layout.getLayoutParams();
			    
			    int leftRightMargin = lp.leftMargin + lp.rightMargin;
			    
			    // The same factor is applied on both axes, so the aspect ratio is kept; images
			    // narrower than the space are enlarged.
			    float scaleWidth = (float)((ctx.getResources().getDisplayMetrics().widthPixels - leftRightMargin))
						/ loadedImage.getWidth();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleWidth);
				loadedImage = android.graphics.Bitmap.createBitmap(
						loadedImage, 0, 0, loadedImage.getWidth(),
						loadedImage.getHeight(), matrix, true);
				dd = new BitmapDrawable(ctx.getResources(), loadedImage);
				dd.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
				return dd;
			} else {
				// The listener is null unless setListener was called, as praseToUI does.
				ImageUtil.getBlogImage(index, item, listener);
			}
			return dd;
		}

	};
	
	/**
	 * Loads thumbnail index of blog asynchronously and scales it up so its height reaches at least
	 * 106 dp. Example: a 200x100 bitmap at density 3.0 gives a layoutHeight of 318 px, so k =
	 * 3.18, and the view becomes 318 px high and 636 px wide. Throwables from the loader are
	 * printed so that row binding goes on.
	 */
	public static void setBlogImage(final Context context,
			final ImageView imageView, final BlogDataItem blog, final int index) {
		try {
			    ImageUtil.getBlogImage(index,blog, new ImageLoaderListener() {
			        @Override
			        public void onImageLoaded(String url, Bitmap bitmap) {
			        	if(bitmap != null){
			        		float k = 1;
			        		int height = bitmap.getHeight();
			        		final float layoutHeight = (float) ScaleUtil.dipToPixels(context, 106f);
			        		if(height < layoutHeight){
			        			k = layoutHeight / height;
			        		}
			        		Matrix matrix = new Matrix();
			        		matrix.postScale(k, k);
			        		Bitmap loadedImage = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
			               
			                // Changes in place the LinearLayout.LayoutParams that praseToUI set,
			                // before the bitmap is posted to the UI thread.
			                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			                p.height = (int)(layoutHeight);
			                p.width = (int) (bitmap.getWidth() / (float)bitmap.getHeight() * layoutHeight);
			                ImageUtil.setImageOnUiThread(context, imageView, loadedImage);
			            }
			        }
			    });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends every picture path plus the chosen index as the extras imgPath and currImg;
	 * getImgCount sets the array size.
	 */
	private static void showBigImage(Activity ctx, BlogDataItem item,int currIndex){
		String[] imgPathArr =new String[item.getImgCount()];
		for(int i = 0; i < item.getImgCount(); i++){
			imgPathArr[i] = item.getBlogPicPath(i);
		}
		
		Intent intent = new Intent();
		intent.putExtra("imgPath", imgPathArr);
		intent.putExtra("currImg", currIndex);
		IMInterface.showPreviewBigImageActivity(ctx,intent);
	}
	
	private static View.OnClickListener getClickListener(final Activity ctx, final BlogDataItem item, final int currIndex){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBigImage(ctx, item,currIndex);
			}
		};
	}
	
	/**
	 * Stores the down coordinates in fields and compares them on the up event. A tap that lands on
	 * an ImageSpan is consumed and posted to the handler, which must be set before such a tap.
	 * Everything else gets the default link handling.
	 */
	static class CustLinkMovementMethod extends LinkMovementMethod {
	    int x1, y1, x2, y2;
	    private Handler handler;
	    
	    public Handler getHandler() {
			return handler;
		}

		public void setHandler(Handler handler) {
			this.handler = handler;
		}

		public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
	        boolean b = true;
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            x1 = (int) event.getX();
	            y1 = (int) event.getY();
	        }
	        if (event.getAction() == MotionEvent.ACTION_UP) {
	            x2 = (int) event.getX();
	            y2 = (int) event.getY();

	            // small movement counts as a tap
	            if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
	                int x = x2;
	                int y = y2;

	                // Converts view coordinates into text-layout coordinates by removing the
	                // padding and adding the scroll offset.
	                x -= widget.getTotalPaddingLeft();
	                y -= widget.getTotalPaddingTop();

	                x += widget.getScrollX();
	                y += widget.getScrollY();

	                Layout layout = widget.getLayout();
	                int line = layout.getLineForVertical(y);
	                int off = layout.getOffsetForHorizontal(line, x);

	                Object[] spans = buffer.getSpans(off, off, ImageSpan.class);

	                if (spans.length != 0) {
	                    // Selecting the span's range highlights the tapped image.
	                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
	                    
	                    MessageSpan obj = new MessageSpan();
	                    obj.setObj(spans);
	                    obj.setView(widget);
	                    
	                    Message m = handler.obtainMessage();
	                    m.obj = obj;
	                    m.what = 200;
	                    m.sendToTarget();
	                    return b;
	                }
	            }
	        }
	        // Reached by down, move and other events, by drags, and by taps that miss an image.
	        b = super.onTouchEvent(widget, buffer, event);
	        return b;
	    }
	}
}
