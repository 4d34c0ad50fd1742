/*
 * Drives an Android camera preview through GPUImage into a GLSurfaceView for AR capture, with
 * still photos and video recording. The constructor installs a movie writer as the only filter,
 * and the inner CameraLoader opens the camera and sizes its preview and picture. The camera opens
 * only when openCamera or onResume is called. A recording toggle switches the filter chain to a
 * blend filter followed by the writer, then records the rendered frames to SAVE_PATH. Photos go
 * through the JPEG callback, which restarts the preview and passes the bytes to ARHelper. Static
 * fields hold settings and the last computed preview dimensions shared across instances.
 */
package jp.co.cyberagent.android.gpuimage.sample.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

import net.ar.ARHelper;

import org.obsatix.hg.IF;

public class ARRecordCamera {

	/**
	 * ar拍照视频位置配置
	 * 
	 */
	
	public static int WIDTH = 640;
	public static int HEIGHT = 852;

	public static int ARPOSX = 100;
	public static int ARPOSY = 100;
	/**
	 * This single path is the target for every recording that getOutputMediaFile returns.
	 */
	public static String SAVE_PATH = "";
	/**
	 * These hold the chosen preview size in display orientation, swapped in portrait, and are
	 * rewritten on each setUpCamera.
	 */
	private static int gwidth = 0;
	private static int gheight = 0;

	/**
	 * These are reset to zero every time a camera is set up.
	 */
	public static float offsetX = 0f;
	public static float offsetY = 0f;

	private GLSurfaceView mGlSurfaceView;
	private CameraHelper mCameraHelper;
	private CameraLoader mCamera;

	private GPUImage mGPUImage;

	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private GPUImageFilter mFilter;

	private GPUImageMovieWriter mMovieWriter;
	private ToneGenerator tone;

	private boolean mIsRecording = false;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public ARRecordCamera(Activity activity, GLSurfaceView glSurfaceView) {
		mGlSurfaceView = glSurfaceView;

		mGPUImage = new GPUImage(activity);
		mGPUImage.setGLSurfaceView(mGlSurfaceView);

		// The writer is set as the first filter, so it is already in the render chain before any
		// blend filter is added.
		mMovieWriter = new GPUImageMovieWriter();
		mGPUImage.setFilter(mMovieWriter);

		mCameraHelper = new CameraHelper(activity);
		mCamera = new CameraLoader();
	}

	public GLSurfaceView getGLSurfaceView() {
		return mGlSurfaceView;
	}

	public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		mGlSurfaceView = glSurfaceView;
	}

	// 打开摄像头
	public void openCamera() {
		mCamera.onResume();
	}

	// 关闭摄像头
	public void closeCamra() {
		// Camera use is turned off in GPUImage before the camera is released. An active recording
		// is then stopped so the writer does not keep running after the camera closes.
		mGPUImage.setCameraUse(false);
		mCamera.onPause();
		if (mIsRecording) {
			mIsRecording = false;
			mMovieWriter.stopRecording();
		}

	}

	public Boolean isRecording() {
		return mIsRecording;
	}

	public Camera getCamera() {
		// This returns null when the loader has no open camera, for example before openCamera or
		// after a failed open.
		return mCamera != null ? mCamera.mCameraInstance : null;
	}

	public void onResume() {
		mCamera.onResume();
	}

	public void onPause() {
		mCamera.onPause();
		if (mIsRecording) {
			mIsRecording = false;
			mMovieWriter.stopRecording();
		}
	}

	public void onClick() {
		onClickRecord();
	}

	public void onClickRecord() {
		// Each call toggles recording. Starting switches to the blend chain first, so the frames
		// written pass through that filter. The output size is the surface's size at that moment.
		if (mIsRecording) {
			mIsRecording = false;
			mMovieWriter.stopRecording();
		} else {
			switchFilterTo(GPUImageFilterTools.createFilterForType(IF.getInstance(),
					GPUImageFilterTools.FilterType.BLEND_NORMAL));
			mIsRecording = true;
			File recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
			int width = mGlSurfaceView.getWidth();
			int height = mGlSurfaceView.getHeight();
			mMovieWriter.startRecording(recordFile.getAbsolutePath(), width, height);
		}
	}

	public Bitmap getBitmapWithFilterApplied() {
		return mGPUImage.getBitmapWithFilterApplied();
	}

	public void takePicture(Boolean sound) {

		// Passing the shutter callback plays the beep. Passing null takes a silent photo. No
		// raw-data callback is requested in either case.
		if (sound) {
			mCamera.mCameraInstance.takePicture(shutterCallback, null, jpegCallback);
		} else {
			mCamera.mCameraInstance.takePicture(null, null, jpegCallback);
		}

	}
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			Log.i("cameraHelper", "shutterCallback");
			 
			 // The tone generator is created on the first beep and reused afterwards.
			 if (tone == null)
	                // Initialize the tone generator to play at
	                // maximum volume.
					tone = new ToneGenerator(
							AudioManager.STREAM_MUSIC,
							ToneGenerator.MAX_VOLUME);
	        // Play the shutter beep.
			tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
		}
	};
	
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {  
		  
	    @Override  
	    public void onPictureTaken(byte[] data, Camera camera) {  
			Log.i("cameraHelper", "jpegCallback");
							
	        Camera.Parameters ps = camera.getParameters();
			if (ps.getPictureFormat() == ImageFormat.JPEG) {
				
				// The Android camera stops its preview after takePicture, so the preview is
				// restarted here. Pictures in any format other than JPEG are neither saved nor
				// followed by a restarted preview.
				mCamera.mCameraInstance.startPreview();
				
				ARHelper.arSavePicture(data);
			}
	     } 
	};
	
	private static File getOutputMediaFile(int type) {
		// Both media types resolve to the same SAVE_PATH file.
		return new File(SAVE_PATH);
	}

	
	private void switchFilterTo(final GPUImageFilter filter) {
		// The chain is rebuilt only when none exists yet or when the new filter has a different
		// class. A repeated blend request therefore keeps the existing group. The writer is added
		// after the filter so it records the filtered output.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			GPUImageFilterGroup filters = new GPUImageFilterGroup();
			filters.addFilter(mFilter);
			filters.addFilter(mMovieWriter);
			
			mGPUImage.setFilter(filters);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}


	/**
	 * Owns the open camera and its id. setUpCamera must run before the size helpers, which read
	 * the parameters of mCameraInstance.
	 */
	private class CameraLoader {

		private int mCurrentCameraId = 0;
		private Camera mCameraInstance;

		public void onResume() {
			setUpCamera(mCurrentCameraId);
		}

		public void onPause() {
			releaseCamera();
		}

		public void switchCamera() {
			releaseCamera();
			// Ids cycle modulo the camera count, so with two cameras the id goes 0, 1, 0.
			mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
			setUpCamera(mCurrentCameraId);
		}

		public void setUpCamera(final int id) {
			mCameraInstance = getCameraInstance(id);
			// The camera is busy or failed to open: there is nothing to set up.
			if (mCameraInstance == null) {
				return;
			}
			
			Camera.Parameters parameters = mCameraInstance.getParameters();
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			
			// Preview size is based on the frame layout's current size. Portrait swaps the stored
			// dimensions so gwidth and gheight match the screen.
			parameters.getPreviewSize();
			
			int winW = IF.getInstance().getFrameLayout().getWidth();
			int winH = IF.getInstance().getFrameLayout().getHeight();
			
			final Camera.Size previewsize = determinePreviewSize(ARHelper.isPortrait(), winW, winH);
			final Camera.Size picturesize = determinePictureSize(ARHelper.isPortrait(), winW, winH);

			int camW = previewsize.width;
			int camH = previewsize.height;

			parameters.setPreviewSize(camW, camH);
			parameters.setPictureSize(picturesize.width, picturesize.height);

			mCameraInstance.setParameters(parameters);

			if (ARHelper.isPortrait()) {
				gwidth = camH;
				gheight = camW;
			} else {
				gwidth = camW;
				gheight = camH;
			}
			
			offsetX = 0f;
			offsetY = 0f;

			int degrees = mCameraHelper.getCameraDisplayOrientation(IF.getInstance(), mCurrentCameraId);
			CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
			mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
			// A front-facing camera is mirrored horizontally in the GPUImage output.
			boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			mGPUImage.setUpCamera(mCameraInstance, degrees, flipHorizontal, false);

		}

		protected Camera.Size determinePreviewSize(boolean isPortrait, int reqWidth,
				int reqHeight) {
			// Meaning of width and height is switched for preview when portrait,
			// while it is the same as user's view for surface and metrics.
			// That is, width must always be larger than height for setPreviewSize.
			int reqPreviewWidth; // requested width in terms of camera hardware
			int reqPreviewHeight; // requested height in terms of camera hardware
			if (isPortrait) {
				reqPreviewWidth = reqHeight;
				reqPreviewHeight = reqWidth;
			} else {
				reqPreviewWidth = reqWidth;
				reqPreviewHeight = reqHeight;
			}
			
			Camera.Parameters parameters = mCameraInstance.getParameters();
			
		    List<Camera.Size> mPreviewSizeList = parameters.getSupportedPreviewSizes();
				
			// Worked example: a portrait 720x1280 window asks for 1280x720, a ratio of about
			// 1.778. From 640x480 (1.333), 864x480 (1.8) and 1280x720, the last is skipped as
			// wider than 900. That leaves 864x480, with a delta of 0.022. On equal deltas the
			// strict < keeps the earlier size.
			float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
			float deltaRatioMin = Float.MAX_VALUE;
			Camera.Size retSize = null;

			// 在宽度不超过900的预览尺寸中选比例最接近的
			for (Camera.Size size : mPreviewSizeList) {
				// retSize stays null only when every supported preview size is wider than 900.
				if (size.width > 900) {
					 continue;
				}
				
				float curRatio = ((float) size.width) / size.height;
				float deltaRatio = Math.abs(reqRatio - curRatio);
				if (deltaRatio < deltaRatioMin) {
					deltaRatioMin = deltaRatio;
					retSize = size;
				}
				
			}
			return retSize;
		}

		protected Camera.Size determinePictureSize(boolean isPortrait, int reqWidth,
				int reqHeight) {

			Camera.Parameters parameters = mCameraInstance.getParameters();
			
	
		    List<Camera.Size> mPictureSizeList = parameters.getSupportedPictureSizes();


			int reqPreviewWidth; // requested width in terms of camera hardware
			int reqPreviewHeight; // requested height in terms of camera hardware

			// Meaning of width and height is switched for preview when portrait,
			// while it is the same as user's view for surface and metrics.
			// That is, width must always be larger than height for setPreviewSize.
			if (isPortrait) {
				reqPreviewWidth = reqHeight;
				reqPreviewHeight = reqWidth;
			} else {
				reqPreviewWidth = reqWidth;
				reqPreviewHeight = reqHeight;
			}

			Camera.Size retSize = null;
			float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
			float deltaRatioMin = Float.MAX_VALUE;

			// Unlike the preview search, there is no width cap here, so the closest ratio among
			// all picture sizes wins.
			for (Camera.Size size : mPictureSizeList) {
				float curRatio = ((float) size.width) / size.height;
				float deltaRatio = Math.abs(reqRatio - curRatio);
				if (deltaRatio < deltaRatioMin) {
					deltaRatioMin = deltaRatio;
					retSize = size;
				}
			}
			return retSize;
		}

		

		private  Camera getCameraInstance(final int id) {
			Camera c = null;
			try {
				// Any exception during opening is printed and turned into a null return, which
				// setUpCamera treats as no camera.
				c = mCameraHelper.openCamera(id);
			} catch (Exception e) {
				// Camera is not available (in use or does not exist)
				e.printStackTrace();
			}
			return c;
		}

		private void releaseCamera() {
			// The callback is cleared and the preview stopped before release, and the field is
			// nulled afterwards. A camera that failed to open has nothing to release.
			if (mCameraInstance == null) {
				return;
			}
			mCameraInstance.setPreviewCallback(null);
			mCameraInstance.stopPreview();
			mCameraInstance.release();
			mCameraInstance = null;
		}

		

	}

}
