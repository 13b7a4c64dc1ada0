/*
 * Shows up to PicNum image slots (1 to 3). Tapping a slot opens a dialog to take a photo with a
 * camera or to pick images through the host's album screen. picpaths holds the chosen local files,
 * and urls runs parallel to it by index, with "" marking an image not yet uploaded. updatePics
 * uploads one pending image at a time, and onUploadDone records the returned url and starts the
 * next. Upload callbacks are posted to UIHandler, which drives the progress dialog and reports
 * SUCCESS or ERROR to pListener. The paths and urls survive recreation through the saved instance
 * state.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PicsFragment_MA extends Fragment implements UploadUtil_MA.OnUploadProcessListener,View.OnClickListener {
	
	/**
	 * goAlbum receives a ready-made album intent for the host to launch. updateComplet receives
	 * SUCCESS or ERROR when an upload run ends.
	 */
	public interface pfListener {
		void goAlbum(Intent intent);
		void updateComplet(int state);
	}

	public static int SUCCESS = 0;// 上传成功
	public static int ERROR = 1;// 上传失败
	/**
	 * The camera modes double as request codes in startActivityForResult and are matched again in
	 * onActivityResult.
	 */
	public static int CAMERA_IN = 21;// 进入自定义相机
	public static int CAMERA_OUT = 22;// 进入系统相机

	private int PicNum = 3;/* 此fragment中可容纳的图片的最大值 */
	public int Camera_mode = CAMERA_OUT;/* 拍照模式，手机系统相机或自定义相机 */
	/**
	 * Form field name passed to uploadFile for every image.
	 */
	private String FileKey = "file";

	/**
	 * pathString --> 照片所在路径的目录，路径为 -> SD卡/AlbumConstant.PATH/Photo/; photoPath
	 * --> 当前照片的地址
	 */
	private String pathString, photoPath;
	private ArrayList<ImageView> pics;
	private ArrayList<String> picpaths, urls;// picpaths --> 当前图片的路径，urls -->
											// 当前图片的地址
	private DisplayImageOptions options;
	private AlertDialog modeDialog;// 选择模式
	private UploadUtil_MA uploadUtil_MA;
	private ProgressDialog pb;// 上传进度

	/**
	 * One-based: the image at index i uploads with upNum = i + 1. The same number names the
	 * compressed file.
	 */
	private int upNum;// 当前上传的照片
	/**
	 * Set from the tapped view's tag. loadPhoto uses it to decide which slot the camera photo
	 * fills.
	 */
	private int clickNum;// 当前点击的图片

	private pfListener pListener;

	public String getFileKey() {
		return FileKey;
	}

	public void setFileKey(String fileKey) {
		FileKey = fileKey;
	}

	public int getCamera_mode() {
		return Camera_mode;
	}

	public void setCamera_mode(int camera_mode) {
		Camera_mode = camera_mode;
	}

	public int getPicNum() {
		return PicNum;
	}

	public void setPicNum(int picNum) {
		// Clamped to 1..3 because only three ImageViews exist, so 5 becomes 3 and 0 becomes 1.
		// onCreateView loops over PicNum, so set it before the view is built.
		if (picNum > 3) {
			picNum = 3;
		} else if (picNum < 1) {
			picNum = 1;
		}
		PicNum = picNum;
	}

	public ArrayList<String> getPicpaths() {
		return picpaths;
	}

	public void setPicpaths(ArrayList<String> picpaths) {
		this.picpaths = picpaths;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public pfListener getpListener() {
		return pListener;
	}

	public void setpListener(pfListener pListener) {
		this.pListener = pListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w("tt", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_pics_ma, container, false);

		// Lists passed in through the setters are kept; new ones are created only when none were
		// set.
		if (null == picpaths) {
			picpaths = new ArrayList<String>();
		}
		if (null == urls) {
			urls = new ArrayList<String>();
		}
		pathString = Environment.getExternalStorageDirectory() + "/"
				+ AlbumConstant.PATH + "/Photo/";
		ToolFile_MA.makeRootDirectory(AlbumConstant.PATH + "/Photo");

		if (null != savedInstanceState) {
			photoPath = savedInstanceState.getString("photoPath");
			picpaths = savedInstanceState.getStringArrayList("picpaths");
			urls = savedInstanceState.getStringArrayList("urls");
		}

		pics = new ArrayList<ImageView>();
		pics.add((ImageView) view.findViewById(R.id.pic1_pics));
		pics.add((ImageView) view.findViewById(R.id.pic2_pics));
		pics.add((ImageView) view.findViewById(R.id.pic3_pics));
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage(
						"file:///" + picpaths.get(i), pics.get(i), options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
			// The tag stores the slot index, which onClick reads back.
			pics.get(i).setTag(i);
			pics.get(i).setOnClickListener(this);
			// Adds one "" per pass until urls has PicNum entries, so the later urls.set calls find
			// every index. With an empty list and PicNum 3, three "" are added.
			if (urls.size() != PicNum) {
				urls.add("");
			}
			pics.get(i).setVisibility(View.VISIBLE);
		}

		String[] modes = { "相机", "相册" };
		modeDialog = new AlertDialog.Builder(getActivity())// context
				.setItems(modes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other choice goes to the album.
						if (which == 0) {
							// 检查SD卡
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								useCamera();
							} else {
								Toast.makeText(getActivity(), "未检测到SD卡，无法启用相机功能！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent i = new Intent();
							// The album receives the current selection and the slot limit.
							i.putExtra("mode", AlbumConstant.Album.COMPLEX);
							i.putExtra("selected", picpaths);
							i.putExtra("picno", PicNum);
							if (pListener != null) {
								pListener.goAlbum(i);
							}
						}
						dialog.dismiss();
					}
				}).create();

		options = AlbumConstant.getOptions();

		uploadUtil_MA = UploadUtil_MA.getInstance();
		// Upload callbacks from the shared UploadUtil_MA instance arrive in this fragment's
		// listener methods.
		uploadUtil_MA.setOnUploadProcessListener(this);
		pb = new ProgressDialog(getActivity());
		pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog cannot be dismissed by the user, so it stays open until onUploadDone closes
		// it.
		pb.setCancelable(false);
		pb.setCanceledOnTouchOutside(false);
		pb.setTitle("图片上传中");
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// photoPath is kept so that a camera result arriving after the fragment is recreated can
		// still find its file.
		outState.putString("photoPath", photoPath);
		outState.putStringArrayList("picpaths", picpaths);
		outState.putStringArrayList("urls", urls);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 调用相机拍照（自定义相机或系统相机）
	 * 
	 */
	private void useCamera() {
		// The current time in milliseconds gives each capture its own file name.
		String filename = System.currentTimeMillis() + ".jpg";
		// 创建照片的存储目录
		File f = new File(pathString);
		if (!f.exists()) {
			ToolFile_MA.makeRootDirectory(AlbumConstant.PATH + "/Photo");
		}
		// 生成照片的路径和照片
		photoPath = pathString + filename;
		File f1 = new File(photoPath);
		Uri uri = Uri.fromFile(f1);
		Intent i;
		// The custom camera gets the target path as the "picpath" extra; the system camera gets a
		// file Uri through EXTRA_OUTPUT.
		if (Camera_mode == CAMERA_IN) {
			i = new Intent(getActivity(), CameraActivity_MA.class);
			i.putExtra("picpath", photoPath);
		} else {
			i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片存储位置为sd卡本目录下
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// 启动相机开始拍照
		getActivity().startActivityForResult(i, Camera_mode);
	}

	/**
	 * requestCode相机-->CAMERA_OUT或CAMERA_IN 相册-->AlbumConstant.Album.XC
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the slots stay unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_IN || requestCode == CAMERA_OUT) {// 相机
				if (null == photoPath) {
					Toast.makeText(getActivity(), "照片获取失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					loadPhoto();
				}
			} else if (requestCode == AlbumConstant.Album.XC) {// 相册
				// The album's selection replaces the whole list, and refreshPics then marks every
				// slot as not uploaded.
				picpaths = data.getStringArrayListExtra("selected");
				refreshPics();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/* 释放内存 */
		for (int i = 0; i < pics.size(); i++) {
			// Clears the images from the views when the fragment is destroyed.
			pics.get(i).setImageBitmap(null);
		}
	}

	@Override
	public void onClick(View v) {
		clickNum = Integer.parseInt(v.getTag().toString());
		modeDialog.show();
	}

	/** 当前图片选好后 */
	private void loadPhoto() {
		int loadNum;
		// A tap past the filled slots appends instead of filling the tapped slot. With one path
		// and clickNum 2, the photo lands at index 1 and shows in the second slot.
		if (clickNum > picpaths.size() - 1) {// 空白格子上
			picpaths.add(photoPath);
			loadNum = picpaths.size() - 1;
		} else {
			picpaths.set(clickNum, photoPath);
			loadNum = clickNum;
		}
		// A replaced or new photo must be uploaded again.
		urls.set(loadNum, "");
		ImageLoader.getInstance().displayImage("file:///" + photoPath,
				pics.get(loadNum), options);
	}

	/** 更新图片 */
	private void refreshPics() {
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage(
						"file:///" + picpaths.get(i), pics.get(i), options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
			// Every slot is reset to pending, including slots with no image.
			urls.set(i, "");
		}
	}

	/** 更新图片,为了显示方便 */
	public void refreshPics2() {
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage(
						"file:///" + picpaths.get(i), pics.get(i), options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
		}
	}

	/** 上传图片 */
	public void updatePics() {
		String compassPath;
		// Starts only the first pending image and returns; onUploadDone continues the chain. If
		// nothing is pending, success is reported at once without any upload.
		for (int i = 0; i < picpaths.size(); i++) {
			if (!urls.get(i).equals("")) {
				continue;
			} else {
				upNum = i + 1;
				// Index 0 compresses to compass1.jpg in the photo folder, overwriting any earlier
				// file with that name.
				compassPath = pathString + "compass" + upNum + ".jpg";
				compassPath = ToolPic_MA.compress(getActivity(), picpaths.get(i), compassPath);
				uploadUtil_MA.uploadFile(compassPath,FileKey,AlbumConstant.UPDATA_URL , null);
				return;
			}
		}
		UIHandler.sendEmptyMessage(0);
	}
	
	/** 上传回调 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		try {
			JSONObject jo;
			// A responseCode of 1 counts as success here. The body must be JSON with "error" equal
			// to "0" and a "url".
			if (responseCode == 1) {
				jo = new JSONObject(message);
				Log.w("pic", jo.toString());
				if (jo.getString("error").equals("0")) {
					// upNum - 1 is the index of the image just uploaded.
					urls.set(upNum - 1, jo.getString("url"));
					// 上传下一张
					for (int i = upNum; i < picpaths.size(); i++) {
						if (urls.get(i).equals("")) {
							upNum = i + 1;
							String compassPath = pathString + "compass" + upNum
									+ ".jpg";
							compassPath = ToolPic_MA.compress(getActivity(), picpaths.get(i),
									compassPath);
							uploadUtil_MA.uploadFile(compassPath, FileKey,
									AlbumConstant.UPDATA_URL, null);
							return;
						}
					}
					pb.dismiss();
					UIHandler.sendEmptyMessage(0);
				} else {
					pb.dismiss();
					UIHandler.sendEmptyMessage(1);
				}
			} else {
				pb.dismiss();
				UIHandler.sendEmptyMessage(1);
			}

		} catch (Exception e) {
			pb.dismiss();
			UIHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// Callbacks post messages to UIHandler, so the dialog is touched on the looper of the
		// thread that created the handler.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = uploadSize;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = fileSize;
		UIHandler.sendMessage(msg);
	}

	/**
	 * Message codes: 0 means success, 1 means error, 2 means a file is starting with its byte size
	 * in obj, and 3 means more bytes were sent, with the count in obj.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pListener != null) {
					pListener.updateComplet(SUCCESS);
				}
				break;
			case 1:
				if (pListener != null) {
					pListener.updateComplet(ERROR);
				}
				break;
			case 2:
				Log.w("pf", AlbumConstant.UPDATA_URL);
				// The dialog counts in KB, so a 204800-byte file gives a max of 200. The title
				// shows upNum out of all selected images.
				pb.setMax(Integer.valueOf(msg.obj.toString())/1024);
				pb.setTitle("图片上传中(" + upNum + "/" + picpaths.size() + ")");
				if (!pb.isShowing()) {
					pb.show();
				}
				// Each file starts from zero; reset after show(), as a dialog not yet started only stores it.
				pb.setProgress(0);
				break;
			case 3:
				// Each chunk is divided by 1024 on its own, so chunks under 1024 bytes add
				// nothing.
				pb.incrementProgressBy(Integer.valueOf(msg.obj.toString())/1024);
				break;
			}
		}
	};
}
