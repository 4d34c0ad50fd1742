/*
 * Binds BlogCommentItem rows, showing the author's server id and name in colored HTML ahead of the
 * text, plus the time, like label and like count. The adapter runs in detail mode when its
 * fragment is a BlogDetailFragment. In that mode a reply-or-delete button either deletes the
 * user's own comment after a yes/no dialog or opens the reply input through showInputComments. A
 * translate button toggles between the original text and a translation, which it fetches through
 * TranslateUtilV2 and caches in the item. Likes and deletes are passed to the shared
 * BlogDataAccess.
 */
package com.obsatix.im.view.blog;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.im.R;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.model.UserManager;
import com.obsatix.im.util.LogUtil;
import com.obsatix.im.util.TranslateListener;
import com.obsatix.im.util.TranslateUtilV2;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BlogCommentsAdapter extends ArrayAdapter<BlogCommentItem> {
	private Context mContext;

	private Fragment mMainFrag;
	/**
	 * True only when the hosting fragment is a BlogDetailFragment; it gates the reply/delete
	 * button and the cast in the click listener.
	 */
	private boolean isDetailMode;
	private List<BlogCommentItem> items;
	private int mLayoutResourceId;
	private LayoutInflater inflater;

	/**
	 * objects is kept by reference as items, so getView reads the same list the ArrayAdapter
	 * holds; textViewResourceId is used as the row layout to inflate.
	 */
	public BlogCommentsAdapter(Fragment fragment, int textViewResourceId, List<BlogCommentItem> objects) {
		super(fragment.getActivity(), textViewResourceId, objects);

		mMainFrag = fragment;
		if( mMainFrag instanceof BlogDetailFragment ) {
			isDetailMode = true;
		}else {
			isDetailMode = false;
		}

		mContext = fragment.getActivity();	
		mLayoutResourceId = textViewResourceId;
		items = objects;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An out-of-range position or a null item returns convertView unchanged, which can be
		// null.
		if (position >= 0 && position < items.size()) {
			final BlogCommentItem item = items.get(position);
			if (item == null) {
				System.out.println("item == null");
			} else {
				convertView = setConvertView(convertView, item, mLayoutResourceId);
			}
		}
		return convertView;
	}

	/**
	 * Reuses convertView when one is given and inflates layoutID otherwise, then rebinds every
	 * view, so any state a row shows must be reset in praseUI for recycled rows.
	 */
	private View setConvertView(View convertView, final BlogCommentItem item, int layoutID) {
		if (convertView == null) {
			try {
				convertView = inflater.inflate(layoutID, null);
			} catch (Exception ex) {
				LogUtil.printException(ex);
			}
		}

		praseUI(convertView, item);

		return convertView;

	}

	/**
	 * serverId and title are escaped with htmlEncode and colored, while content is passed on as
	 * HTML and rendered. Example: serverId "12# ", title "Ann : " and content "hi" display as "12#
	 * Ann : hi".
	 */
	private SpannableString makeSpannableString(String serverId, String title, String content) {

		SpannableString styledTitleText = new SpannableString(
				Html.fromHtml("<font color='#6f7b6d'>" + TextUtils.htmlEncode(serverId) + "</font><font color='#276221'>"
						+ TextUtils.htmlEncode(title) + "</font>" + content));

		// paragraph alignment of the whole text
		styledTitleText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0,
				styledTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return styledTitleText;
	}

	private void praseUI(View itemView, final BlogCommentItem item) {
		final TextView commemts_contents = (TextView) itemView.findViewById(R.id.commemts_contents);
		// LinkMovementMethod makes links inside the rendered HTML clickable.
		commemts_contents.setMovementMethod(LinkMovementMethod.getInstance());

		final String title_sid = item.userInfo.serverId + "# ";
		final String title = item.userInfo.userName + " : ";

		commemts_contents.setText(makeSpannableString(title_sid, title, item.commentContent));
		// The tag records which item this row shows right now; the translation callback checks it
		// before writing.
		commemts_contents.setTag(item);

		final TextView translate_btn = (TextView) itemView.findViewById(R.id.translate_btn);
		final View viewLeft = itemView.findViewById(R.id.view_left);
		translate_btn.setText(LanguageManager.getLangByKey("blog_translate_label"));
		// These resets clear state a recycled row kept from its previous item. A null or false tag
		// means the original text is showing, and true means the translation is.
		translate_btn.setTag(null);
		translate_btn.setVisibility(View.GONE);
		viewLeft.setVisibility(View.GONE);

		// Translation is offered only for another user's non-empty comment whose author language
		// differs from the current user's; StringUtils.equals treats two nulls as equal.
		if (!item.isMySelf() && !StringUtils.isEmpty(item.commentContent)
				&& !StringUtils.equals(UserManager.getInstance().getCurrentUserLang(), item.userInfo.lang) ) {
			translate_btn.setVisibility(View.VISIBLE);
			viewLeft.setVisibility(View.VISIBLE);

			
			final ImageView translate_loading_ani = (ImageView) itemView.findViewById(R.id.translate_loading_ani);
			translate_loading_ani.setVisibility(View.INVISIBLE);

			translate_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The first branch returns to the original, the second reuses a cached
					// translation, and the last requests a new one while the loading animation
					// runs.
					Boolean flag = (Boolean) v.getTag();
					if (flag != null && flag == true) {
						v.setTag(false);
						translate_btn.setText(LanguageManager.getLangByKey("blog_translate_label"));
						commemts_contents.setText(makeSpannableString(title_sid, title, item.commentContent));
					} else if (!StringUtils.isEmpty(item.translatedContent)) {
						v.setTag(true);
						commemts_contents.setText(makeSpannableString(title_sid, title, item.translatedContent));
						translate_btn.setText(LanguageManager.getLangByKey("blog_original_label"));
					} else {
						translate_loading_ani.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_small_ani);
						translate_loading_ani.startAnimation(animation);

						// Font tags are stripped before the text is sent; any other markup is sent
						// as it is.
						String content = item.commentContent.replaceAll("<font[^>]*>", "").replaceAll("</font>", "");
						TranslateListener listener = new TranslateListener() {
							@Override
							public void onTranslateFinish(String translateMsg,String originalText) {
								// The row may show another comment by now.
								if (commemts_contents.getTag() != item) return;
								v.setTag(true);
								translate_loading_ani.clearAnimation();
								translate_loading_ani.setVisibility(View.INVISIBLE);
								// The result is shown only when both strings are non-empty. It is
								// then cached in item.translatedContent, so later clicks take the
								// cached branch without a new request.
								if (!"".equals(originalText) && !"".equals(translateMsg)) {
									item.translatedContent = translateMsg;
									commemts_contents.setText(makeSpannableString(title_sid, title, translateMsg));
	
									translate_btn.setText(LanguageManager.getLangByKey("blog_original_label"));
								}
							}
						};
						// The author's lang is passed as the source language.
						TranslateUtilV2.loadTranslate(content,item.userInfo.lang, listener);
					}
				}
			});
		}

		final TextView commnets_time_Label = (TextView) itemView.findViewById(R.id.commnets_time_Label);
		commnets_time_Label.setText(item.getDisplayTime());

		// One listener serves both like_btn and reply_or_del_btn, told apart by view id.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.like_btn) {

					// This only forwards to BlogDataAccess; the row's label and count are not
					// changed here.
					BlogDataAccess.getInstance().likeComment(item);

				} else if (v.getId() == R.id.reply_or_del_btn) {
					// Outside detail mode the button is hidden and never gets this listener, so
					// this check only guards the cast below.
					if (isDetailMode) {
						if (item.isMySelf()) {
							deleteCommentg(item);
						} else {
							((BlogDetailFragment) mMainFrag).showInputComments(item.userInfo);
						}
					}
				}
			}

		};

		TextView like_btn = (TextView) itemView.findViewById(R.id.like_btn);
	

		if (item.isLiked) {
			like_btn.setText(LanguageManager.getLangByKey("blog_cancel_like_label"));
		} else {
			like_btn.setText(LanguageManager.getLangByKey("blog_like_label"));
		}

		like_btn.setOnClickListener(onClickListener);

		View comments_like_bar_1 = itemView.findViewById(R.id.comments_like_bar_1);
		// The bar is hidden for counts of zero or below; the highlighted icon marks a comment the
		// user has liked.
		if (item.likeCount < 1) {
			comments_like_bar_1.setVisibility(View.GONE);
		} else {
			comments_like_bar_1.setVisibility(View.VISIBLE);

			TextView comments_like_count = (TextView) itemView.findViewById(R.id.comments_like_count);
			
			comments_like_count.setText(String.valueOf(item.likeCount));

			ImageView comments_like_img = (ImageView) itemView.findViewById(R.id.comments_like_img);
			if (item.isLiked) {
				comments_like_img.setImageResource(R.drawable.ic_blog_like_hlight_style3);
			} else {
				comments_like_img.setImageResource(R.drawable.ic_blog_like_style3);
			}

		}
		
		TextView reply_or_del_btn = (TextView) itemView.findViewById(R.id.reply_or_del_btn);
		TextView reply_pre_dot = (TextView) itemView.findViewById(R.id.reply_pre_dot);
		// isDetailMode is fixed for each adapter, so a row never needs its hidden button made
		// visible again.
		if (isDetailMode) {
			if (item.isMySelf()) {
				reply_or_del_btn.setText(LanguageManager.getLangByKey("blog_delete_label"));
			} else {
				reply_or_del_btn.setText(LanguageManager.getLangByKey("105506"));
			}
			
			reply_or_del_btn.setOnClickListener(onClickListener);

		} else {
			reply_or_del_btn.setVisibility(View.GONE);

			reply_pre_dot.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a yes/no dialog; only a click on the view with id exitBtn0 deletes the comment through
	 * BlogDataAccess.
	 */
	private void deleteCommentg(final BlogCommentItem item) {

		String msg = LanguageManager.getLangByKey("blog_comment_delete_confirm");
		UIHelper.showYesNoDlg(mContext, msg, true, true, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.exitBtn0) {

					BlogDataAccess.getInstance().deleteComment(item);
				}
			}

		});
	}

	public void destory() {
		TranslateUtilV2.removeAllListener();
	}
}
