package com.obsatix.im.view.actionbar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatix.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A blog screen: the blog's own action bar over one ActionBarFragment of the class that the
 * subclass sets before onCreate.
 */
public class MyActionBarActivity extends AppCompatActivity {
	private static final List<MyActionBarActivity> openActivities = new ArrayList<MyActionBarActivity>();

	protected Class<? extends ActionBarFragment> fragmentClass;
	public ActionBarFragment fragment;
	protected View actionbarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_actionbar_activity);
		actionbarLayout = findViewById(R.id.actionbar_layout);
		findViewById(R.id.actionbar_returnButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		if (savedInstanceState == null) {
			try {
				fragment = fragmentClass.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.actionbar_fragment_container, fragment).commit();
		}
		openActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		openActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Visible: the status and navigation bars show; hidden: they show only when swiped in.
	 */
	public void keepSystemUIVisible(boolean visible) {
		getWindow().getDecorView().setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void exitActivity() {
		finish();
	}

	/**
	 * Closes every blog screen that is open.
	 */
	public static void exitAll() {
		for (MyActionBarActivity activity : new ArrayList<MyActionBarActivity>(openActivities)) {
			activity.exitActivity();
		}
	}
}
