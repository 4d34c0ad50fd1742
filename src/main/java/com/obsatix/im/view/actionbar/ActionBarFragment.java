/*
 * Base class for screens hosted in MyActionBarActivity. It keeps the host from onAttach and the
 * layout that a subclass builds, and it finds the action bar's views by id in the host's window.
 * Before attach, the getters return null, and the tip methods depend on BlogDataAccess's
 * new-notice state.
 */
package com.obsatix.im.view.actionbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obsatix.im.R;
import com.obsatix.im.view.blog.BlogDataAccess;

/**
 * The content of a MyActionBarActivity, with the buttons of its action bar. Subclasses give their
 * view in onCreateViewWithAppContext, or override onCreateView.
 */
public abstract class ActionBarFragment extends Fragment {
	protected MyActionBarActivity activity;
	protected View fragmentLayout;

	public abstract View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to any activity other than a MyActionBarActivity throws ClassCastException.
		activity = (MyActionBarActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so that subclasses can look up their own views later.
		fragmentLayout = onCreateViewWithAppContext(inflater, container);
		return fragmentLayout;
	}

	public boolean isReadyExit() {
		// A fragment that was never attached also counts as ready to exit.
		return activity == null || activity.isFinishing();
	}

	private View getActionBarView(int id) {
		return activity == null ? null : activity.findViewById(id);
	}

	public TextView getTitleLabel() {
		return (TextView) getActionBarView(R.id.actionbar_title);
	}

	public View getReturnButton() {
		return getActionBarView(R.id.actionbar_returnButton);
	}

	public View getEditButton() {
		return getActionBarView(R.id.actionbar_editButton);
	}

	public View getWriteButton() {
		return getActionBarView(R.id.actionbar_writeButton);
	}

	public View getBlogMsgButton() {
		return getActionBarView(R.id.actionbar_blogMsgButton);
	}

	public View getBlogSendButton() {
		return getActionBarView(R.id.cs__actionbar_blogSendButton);
	}

	public void showBlogNewMsgTips() {
		// Needs an attached host with this view: otherwise getActionBarView returns null and the
		// call throws NullPointerException.
		getActionBarView(R.id.actionbar_blogMsgTips).setVisibility(View.VISIBLE);
	}

	public void hideBlogNewMsgTips() {
		getActionBarView(R.id.actionbar_blogMsgTips).setVisibility(View.GONE);
	}

	public void updateBlogNewMsgTips() {
		if (BlogDataAccess.getInstance().hasNewNoticeMsg()) {
			showBlogNewMsgTips();
		} else {
			hideBlogNewMsgTips();
		}
	}

	public void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard hides whichever view has focus. Like
		// the tip methods, it needs an attached host.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
