/*
 * Full-screen capture screen: the camera previews on a SurfaceView, takes a JPEG, and shows the
 * decoded bitmap in a review panel where it can be rotated in 90-degree steps. Saving writes that
 * bitmap as JPEG to the "picpath" extra's path and finishes with RESULT_OK. The camera opens in
 * surfaceCreated and is released in surfaceDestroyed, so it lives only as long as the surface.
 * Back closes the review panel first and cancels only from the preview.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity_MA extends Activity implements View.OnClickListener {
	private SurfaceView surfaceView;
	private Camera camera;
	private ImageButton takepic_bt, left_bt, right_bt;
	private Button cannel_bt, ok_bt;
	private ImageView pic;
	/**
	 * Target file path from the intent; only SavePic uses it.
	 */
	private String picPath;
	/**
	 * Null until the first capture; each capture or rotation replaces it, and SavePic writes
	 * whatever it holds.
	 */
	private Bitmap bitmap;
	private LinearLayout picLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		picPath = this.getIntent().getStringExtra("picpath");
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		surfaceView.setOnClickListener(this);
		picLayout = (LinearLayout) this.findViewById(R.id.pic_ll);
		pic = (ImageView) this.findViewById(R.id.pic_ima);
		takepic_bt = (ImageButton) this.findViewById(R.id.takepic_bt);
		takepic_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableCir(this, takepic_bt);
		cannel_bt = (Button) this.findViewById(R.id.cannel_bt);
		cannel_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, cannel_bt);
		ok_bt = (Button) this.findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, ok_bt);
		left_bt = (ImageButton) this.findViewById(R.id.left_bt);
		left_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, left_bt);
		right_bt = (ImageButton) this.findViewById(R.id.right_bt);
		right_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, right_bt);
		SurfaceHolder holder = surfaceView.getHolder();
		// Fixes the preview surface buffer at 640x480, whatever the view's size.
		holder.setFixedSize(640, 480);
		holder.setKeepScreenOn(true);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is not opened here but in the callback, once the surface exists.
		holder.addCallback(new MySurfaceCallBack());
	}

	private void initCamera() {
		// Focus and flash modes are set only when the device lists them; the picture size is the
		// supported one whose width is closest to the screen width.
		Camera.Parameters parameters = camera.getParameters();
		// 设置对焦模式（相机支持时）
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// 自动对焦
		// 设置闪光灯为自动（有闪光灯时）
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO))
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		// 设置相片格式为JPEG
		parameters.setPictureFormat(PixelFormat.JPEG);
		// 设置相片质量
		parameters.setJpegQuality(90);
		List<Camera.Size> list = parameters.getSupportedPictureSizes();
		Camera.Size size = getCurrentScreenSize(list, 1);
		parameters.setPictureSize(size.width, size.height);
		camera.setParameters(parameters);
	}

	// 选出宽度与屏幕宽度（乘以倍数）最接近的尺寸
	private Camera.Size getCurrentScreenSize(List<Camera.Size> list, int multiple) {
		Camera.Size current = null;
		if (list != null && list.size() > 0) {
			int[] arry = new int[list.size()];
			int width = getScreenWidth(this) * multiple;
			int temp = 0;
			for (Camera.Size cursize : list) {
				arry[temp++] = Math.abs(cursize.width - width);
			}
			int i = 0;
			int min = 0;
			int index = 0;
			for (i = 0; i < arry.length; i++) {
				// The first element seeds min, so the strict comparison below keeps the earliest
				// of equal differences.
				if (i == 0) {
					min = arry[0];
					index = 0;
				}
				if (arry[i] < min) {
					min = arry[i];
					index = i;
				}
			}
			current = list.get(index);
		}
		return current;
	}

	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Pixel width of the default display in its current orientation.
		return dm.widthPixels;
	}


	public void takepicture() {
		// Only the JPEG callback is given; no shutter sound hook and no raw data. The button stays
		// off until that callback, as a second capture while one runs throws.
		takepic_bt.setEnabled(false);
		camera.takePicture(null, null, null, new MyPictureCallBack());
	}

	private final class MyPictureCallBack implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Re-enabled before decoding, so a decode failure does not leave the button off.
			takepic_bt.setEnabled(true);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				pic.setImageBitmap(bitmap);
				picLayout.setVisibility(View.VISIBLE);
				// The camera stops its preview after a capture, so it must be restarted for the
				// next shot.
				CameraActivity_MA.this.camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves at JPEG quality 100 and returns no data, so the caller reads the file at the path it
	 * passed. On an IOException a toast is shown and the screen stays open.
	 */
	private void SavePic(View v) {
		File file = new File(picPath);
		Log.w("path", file.getPath());
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			CameraActivity_MA.this.setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Joins the two parts by plain concatenation, so filePath needs a trailing separator, e.g.
	 * "/pics/" + "a.jpg".
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * mkdir creates only the last directory level; its result and any exception are discarded.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns a new bitmap rotated by angle; a 90 turn makes a 640x480 image 480x640, with
	 * filtering on.
	 */
	private Bitmap rotaingImageView(int angle) {
		int myWidth = bitmap.getWidth();
		int myHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		return Bitmap.createBitmap(bitmap, 0, 0, myWidth,
				myHeight, matrix, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Returns false for other keys so they get their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (picLayout.getVisibility() == View.VISIBLE) {
				picLayout.setVisibility(View.GONE);
			} else {
				this.setResult(RESULT_CANCELED);
				finish();
			}

		}else{
			result=false;
		}
		return result;
	}

	public final class MySurfaceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = Camera.open();
				initCamera();
				// Rotates only the preview on screen, not the JPEG bytes; the left and right
				// buttons rotate the captured image.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
				// One focus pass with no callback.
				camera.autoFocus(null);
			} catch (Exception e) {
				// Any failure while opening or starting the camera releases it and leaves with
				// RESULT_CANCELED.
				if (camera != null) {
					camera.release();
					camera = null;
				}
				CameraActivity_MA.this.setResult(RESULT_CANCELED);
				finish();
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// Releasing here frees the camera whenever the surface goes, for example when the
				// screen is left.
				camera.release();
				camera = null;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.takepic_bt) {
			takepicture();
		} else if (v.getId() == R.id.cannel_bt) {
			// Cancel only hides the review panel; the preview is already running again.
			picLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.ok_bt) {
			SavePic(pic);
		} else if (v.getId() == R.id.left_bt) {
			bitmap = rotaingImageView(-90);
			pic.setImageBitmap(bitmap);
		} else if (v.getId() == R.id.right_bt) {
			bitmap = rotaingImageView(90);
			pic.setImageBitmap(bitmap);
		} else if (v.getId() == R.id.surfaceView1) {
			// Tapping the preview starts another focus pass.
			camera.autoFocus(null);
		}
	}
}
