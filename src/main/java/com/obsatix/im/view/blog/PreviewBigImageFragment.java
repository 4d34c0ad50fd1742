/*
 * Hosts the big-image pager. onCreate reads the path array from the activity intent extra
 * "imgPath". onCreateView hands that array to a PreviewBigImagePagerAdapter and opens the page
 * given by "currImg", which defaults to 0.
 */
package com.obsatix.im.view.blog;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatix.im.R;
import com.obsatix.im.view.actionbar.ActionBarFragment;

public class PreviewBigImageFragment extends ActionBarFragment{
	private String[] imagePath;

	private PreviewBigImagePagerAdapter pagerAdapter;

	private ViewPager viewPager;
	
	public String[] getImagePath() {
		return imagePath;
	}
	
	public void setImagePath(String[] imagePath) {
		this.imagePath = imagePath;
	}
	
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState); 
       
       if (super.getWriteButton() != null)
             super.getWriteButton().setVisibility(View.GONE); 
       
       Intent intent = getActivity().getIntent();
       // getExtras is read without a null check, so the starting intent must carry the extras.
       imagePath = intent.getExtras().getStringArray("imgPath");
       
       
	}

	@Override
	public View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container) {
		return null;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_preview_big_image, container, false);
 		// onCreate has already set imagePath by the time this runs, so the adapter receives the
 		// paths.
 		pagerAdapter = new PreviewBigImagePagerAdapter(getActivity().getSupportFragmentManager(),getActivity());

		pagerAdapter.setImagePath(imagePath);

		viewPager = (ViewPager) view.findViewById(R.id.preview_big_image_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(getActivity().getIntent().getIntExtra("currImg", 0));

		return view; 
	}
	
}
