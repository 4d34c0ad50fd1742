/*
 * One page of the image viewer, showing a single file in a TouchImageView. The path comes from the
 * constructor and is also stored in the arguments, which onCreate reads back. A tap on either the
 * image or its parent layout calls the OnClickListener. When none was set, the page takes it from
 * PreviewBigImage.
 */
package com.obsatix.im.view.blog;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsatix.im.R;
import com.obsatix.im.view.TouchImageView.ImageUtils;
import com.obsatix.im.view.TouchImageView.TouchImageView;

import java.io.File;

public class PreviewBigImagePagerFragment extends Fragment {
	
	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}
	private OnClickListener listener ;

	/** For the system, which makes the page again after rotation or a process restore. */
	public PreviewBigImagePagerFragment(){
	}

	public PreviewBigImagePagerFragment(String imagePath){
		this.imagePath = imagePath;
		// Kept in the arguments as well, so a page made again shows the same file.
		Bundle args = new Bundle();
		args.putString("imagePath", imagePath);
		setArguments(args);
	}
	
	private TouchImageView image;
	
	private String imagePath;
	
	public interface OnClickListener{
		public void onClick();
	}
	
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState); 
       // When arguments are present they take precedence over the field, which covers pages made
       // through the no-argument constructor.
       if (getArguments() != null) imagePath = getArguments().getString("imagePath");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_preview_big_image_pager, container, false);
		// A page that the system made again takes the viewer's listener here.
		if (listener == null && getActivity() instanceof PreviewBigImage) listener = ((PreviewBigImage) getActivity()).getListener();
		
		RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.image_parent);
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener, taps do nothing.
				if(listener != null){
					listener.onClick();
				}
			}
		});
		
		
		image = (TouchImageView)view.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
                    listener.onClick();
                }
			}
		});
		
		try{
		// A null, empty or missing path leaves the image view blank. Decode errors are logged, and
		// the page is still returned.
		if(imagePath != null && imagePath.length() > 0 && (new File(imagePath)).exists()){
			// Decodes through ImageUtils.decodeScaleImage, passing 640 and 960 as its scale
			// arguments.
			Bitmap bitmap = ImageUtils.decodeScaleImage(imagePath, 640, 960);
			image.setImageBitmap(bitmap);
		}
		}catch(Exception e){
			Log.e( "PreviewBigImageFragment", "" , e);
		}
		
		return view; 
	}
	
}
