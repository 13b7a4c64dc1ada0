/*
 * Fragment showing up to three image slots that the user fills from the camera or an album screen
 * and then uploads one at a time. Tapping a slot records its index and opens a chooser. The camera
 * route writes to the file named in photoPath, the album route hands an intent to pfListener, and
 * both results arrive through onActivityResult. picpaths holds local file paths in slot order and
 * urls holds the matching server URLs, where an empty string means not yet uploaded. updatePics
 * starts an upload chain that onUploadDone continues file by file, and dialog and listener updates
 * go through UIHandler.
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

public class PicsUtil_MA extends Fragment implements UploadUtil_MA.OnUploadProcessListener, View.OnClickListener {
	public static int SUCCESS = 0;
	public static int ERROR = 1;
	/**
	 * Request codes for the two camera routes; useCamera passes Camera_mode itself as the request
	 * code, so onActivityResult can tell a camera result apart from an album one.
	 */
	public static int CAMERA_IN = 21;
	public static int CAMERA_OUT = 22;
	private ArrayList<ImageView> pics;
	private DisplayImageOptions options;
	private ArrayList<String> picpaths;
	private ArrayList<String> urls;
	private String photoPath;
	/**
	 * Slot count, clamped to 1..3 by setPicNum to match the three ImageViews; onCreateView reads
	 * it to decide how many slots to wire.
	 */
	private int PicNum = 3;
	/**
	 * Index of the slot last tapped, which loadPhoto uses to place a camera photo.
	 */
	private int clickNum;
	public int Camera_mode = CAMERA_OUT;
	private pfListener pListener;
	private UploadUtil_MA uploadUtil_MA;
	private ProgressDialog pb;
	/**
	 * 1-based position in picpaths of the file being uploaded; onUploadDone writes its URL at
	 * upNum - 1 and resumes its search from upNum.
	 */
	private int upNum;
	private AlertDialog modeDialog;

	public int getCamera_mode() {
		return Camera_mode;
	}

	public void setCamera_mode(int camera_mode) {
		Camera_mode = camera_mode;
	}

	public int getPicNum() {
		return PicNum;
	}

	/**
	 * Example: 5 becomes 3 and 0 becomes 1.
	 */
	public void setPicNum(int picNum) {
		if (picNum > 3)
			PicNum = 3;
		else if (picNum < 1)
			PicNum = 1;
		else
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pics_ma, container, false);
		picpaths = new ArrayList<String>();
		urls = new ArrayList<String>();
		// Restores the pending camera file path, the tapped slot and the slot lists after
		// recreation, because the camera result can arrive after the fragment was rebuilt.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			clickNum = savedInstanceState.getInt("clickNum");
			picpaths = savedInstanceState.getStringArrayList("picpaths");
			urls = savedInstanceState.getStringArrayList("urls");
		}
		pics = new ArrayList<ImageView>();
		pics.add((ImageView) view.findViewById(R.id.pic1_pics));
		pics.add((ImageView) view.findViewById(R.id.pic2_pics));
		pics.add((ImageView) view.findViewById(R.id.pic3_pics));
		// Only the first PicNum slots are filled, tagged with their index for onClick, and made
		// visible here; slots without a path show the default image.
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1)
				ImageLoader.getInstance().displayImage("file:///" + picpaths.get(i), pics.get(i), options);
			else
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			pics.get(i).setTag(i);
			pics.get(i).setOnClickListener(this);
			// Pads urls by one entry per pass until it has PicNum entries; for example, an empty
			// list with PicNum 3 gets three empty strings, while a restored list of that size is
			// left alone.
			if (urls.size() != PicNum)
				urls.add("");
			pics.get(i).setVisibility(View.VISIBLE);
		}
		String[] modes = { "相机", "相册" };
		modeDialog = new AlertDialog.Builder(getActivity()).setItems(modes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first item is the camera, which needs mounted external storage. The other
				// item hands the listener an album intent carrying the current paths and PicNum,
				// and its result comes back with request code AlbumConstant.Album.XC.
				if (which == 0) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						useCamera();
					else
						Toast.makeText(getActivity(), "未检测到SD卡，无法启用相机功能！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("mode", AlbumConstant.Album.COMPLEX);
					intent.putExtra("selected", picpaths);
					intent.putExtra("picno", PicNum);
					if (pListener != null)
						pListener.goAlbum(intent);
				}
				dialog.dismiss();
			}
		}).create();
		options = AlbumConstant.getOptions();
		// Registers this fragment as the upload callback target on the instance returned by
		// getInstance.
		uploadUtil_MA = UploadUtil_MA.getInstance();
		uploadUtil_MA.setOnUploadProcessListener(this);
		// Non-cancelable progress dialog, shown by UIHandler once a file reports its size.
		pb = new ProgressDialog(getActivity());
		pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pb.setCancelable(false);
		pb.setCanceledOnTouchOutside(false);
		pb.setTitle("图片上传中");
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("photoPath", photoPath);
		outState.putInt("clickNum", clickNum);
		outState.putStringArrayList("picpaths", picpaths);
		outState.putStringArrayList("urls", urls);
		super.onSaveInstanceState(outState);
	}

	private void useCamera() {
		// Builds a timestamped .jpg path under the external storage folder and stores it in
		// photoPath before launching, so onActivityResult knows which file the camera wrote.
		String pathString = Environment.getExternalStorageDirectory() + "/" + AlbumConstant.PATH + "/Photo/";
		String filename = System.currentTimeMillis() + ".jpg";
		File dir = new File(pathString);
		if (!dir.exists())
			ToolFile_MA.makeRootDirectory(AlbumConstant.PATH + "/Photo");
		photoPath = pathString + filename;
		File photoFile = new File(photoPath);
		Uri uri = Uri.fromFile(photoFile);
		Intent intent;
		// CAMERA_IN uses the library's CameraActivity_MA with the path as an extra; otherwise the
		// system capture intent writes to the file URI.
		if (Camera_mode == CAMERA_IN) {
			intent = new Intent(getActivity(), CameraActivity_MA.class);
			intent.putExtra("picpath", photoPath);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// The capture is started from the host activity, so the result reaches that activity, and
		// this fragment's onActivityResult runs only if the activity passes it on.
		getActivity().startActivityForResult(intent, Camera_mode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures or selections are ignored.
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == CAMERA_IN || requestCode == CAMERA_OUT) {
				if (photoPath == null)
					Toast.makeText(getActivity(), "照片获取失败，请重试", Toast.LENGTH_SHORT).show();
				else
					loadPhoto();
			}else if (requestCode == AlbumConstant.Album.XC){
				// An album result replaces all slot paths, and refreshPics redraws them.
				picpaths=data.getStringArrayListExtra("selected");				
				refreshPics();
			}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < pics.size(); i++)
			pics.get(i).setImageBitmap(null);
	}

	@Override
	public void onClick(View v) {
		clickNum = Integer.parseInt(v.getTag().toString());
		modeDialog.show();
	}

	private void loadPhoto() {
		int loadNum;
		// When the tapped slot lies past the last filled one, the photo is appended instead; for
		// example, with one path and the third slot (index 2) tapped, the photo lands at index 1
		// and shows in the second view.
		if (clickNum > picpaths.size() - 1) {
			picpaths.add(photoPath);
			loadNum = picpaths.size() - 1;
		} else {
			picpaths.set(clickNum, photoPath);
			loadNum = clickNum;
		}
		// Clears this slot's URL so that updatePics uploads the new photo.
		urls.set(loadNum, "");
		ImageLoader.getInstance().displayImage("file:///" + photoPath, pics.get(loadNum), options);
	}
	private void refreshPics(){		
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1)
				ImageLoader.getInstance().displayImage("file:///" + picpaths.get(i), pics.get(i), options);
			else
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			// Every visible slot's URL is cleared, so the next updatePics uploads all selected
			// files again.
			urls.set(i, "");
		}			
	}
	public void updatePics() {
		// Uploads the first slot whose URL is empty and returns, leaving onUploadDone to handle
		// the rest; if every path already has a URL, success is reported at once.
		for (int i = 0; i < picpaths.size(); i++)
			if (urls.get(i).equals("")) {
				upNum = i + 1;
				uploadUtil_MA.uploadFile(picpaths.get(i), "file", AlbumConstant.UPDATA_URL, null);
				return;
			}
		UIHandler.sendEmptyMessage(0);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		try {
			// A response code other than 1, a success field other than "1", or any parse exception
			// dismisses the dialog and reports ERROR, which ends the chain.
			if (responseCode != 1) {
				pb.dismiss();
				UIHandler.sendEmptyMessage(1);
			} else {
				JSONObject jo = new JSONObject(message);
				if (jo.getString("success").equals("1")) {
					urls.set(upNum - 1, AlbumConstant.PICURL_PATH + jo.getString("url"));
					// Searches from upNum onward for the next slot not yet uploaded; when none
					// remains, the chain ends with SUCCESS.
					for (int i = upNum; i < picpaths.size(); i++)
						if (urls.get(i).equals("")) {
							upNum = i + 1;
							uploadUtil_MA.uploadFile(picpaths.get(i), "file", AlbumConstant.UPDATA_URL, null);
							return;
						}
					pb.dismiss();
					UIHandler.sendEmptyMessage(0);
				}else {
					pb.dismiss();
					UIHandler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			pb.dismiss();
			UIHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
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
	 * Message codes: 0 and 1 report SUCCESS or ERROR to the listener, 2 starts a file's progress
	 * bar and 3 advances it. The Handler runs on the looper of the thread that built the fragment.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pListener != null)
					pListener.updateComplet(SUCCESS);
				break;
			case 1:
				if (pListener != null)
					pListener.updateComplet(ERROR);
				break;
			case 2:
				// Sizes are divided by 1024, so the maximum and the increments are in KB; for
				// example, a 2,048,000-byte file gives a maximum of 2000.
				pb.setMax(Integer.valueOf(msg.obj.toString()) / 1024);
				pb.setTitle("图片上传中(" + upNum + "/" + picpaths.size() + ")");
				if (!pb.isShowing())
					pb.show();
				// Each file starts from zero; reset after show(), as a dialog not yet started only stores it.
				pb.setProgress(0);
				break;
			case 3:
				pb.incrementProgressBy(Integer.valueOf(msg.obj.toString()) / 1024);
				break;
			}
		}
	};

	/**
	 * Host callbacks: updateComplet receives SUCCESS or ERROR at the end of an upload run, and
	 * goAlbum is asked to open the album screen with the given intent.
	 */
	public interface pfListener {
		public void updateComplet(int what);

		public void goAlbum(Intent intent);
	}
}
