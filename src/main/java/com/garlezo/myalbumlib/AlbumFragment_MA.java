/*
 * Scans the device's JPEG and PNG images on a worker thread, groups their paths by parent folder
 * name, and shows one folder at a time in a grid, with a popup list to switch folders.
 * onCreateView runs initWidget and then doBusiness, which reads the intent extras, binds the
 * adapter to the shared dataList and selectedList, and starts the scan; the UIHandler finishes on
 * the UI thread by opening the first folder. In COMPLEX mode, checking grid items adds paths to
 * selectedList, up to PICNO, and each selected path gets a thumbnail in the bottom strip, tracked
 * by hashMap. Folder and count changes go to the AlbumListener, and getBackList returns the
 * selection. A listener set after onCreateView misses the first count report from doBusiness.
 */
package com.garlezo.myalbumlib;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlbumFragment_MA extends Fragment implements View.OnClickListener,
		AlbumGridViewAdapter_MA.AOnItemClickListener {
	/**
	 * Keyed by the parent folder's name only, not its full path, so images from two folders with
	 * the same name end up in one list.
	 */
	private HashMap<String, ArrayList<String>> AList = new HashMap<String, ArrayList<String>>(); // 图片列表
	/**
	 * One entry per AList key, in HashMap iteration order; firstIndex and popup positions are
	 * indices into this list.
	 */
	private ArrayList<PhotoPathInfo_MA> IList = new ArrayList<PhotoPathInfo_MA>();// 图片文件夹列表
	/**
	 * The grid's backing list, shared with the adapter; changePath replaces its contents in place.
	 */
	private ArrayList<String> dataList = new ArrayList<String>(); // 图片列表
	/**
	 * Paths the user has chosen, in the order chosen; the same list object is shared with the
	 * adapter and returned by getBackList.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>(); // 图片列表
	private DisplayImageOptions options;
	/**
	 * Index into IList of the folder opened after the scan; GetImgFolders writes it on the worker
	 * thread, and the handler reads it after message 1.
	 */
	private int firstIndex;
	/**
	 * Maps each selected path to its thumbnail in selectedImageLayout, so a path can find and
	 * remove its view and is not added twice.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>(); // 保存已选路径

	private ListPwindow_MA lp_w;
	private AlbumGridViewAdapter_MA photo_adapter;

	private ImageView line;
	private View cView;
	private TextView frame_tv, path_tv;
	private ProgressDialog myProgressDialog;
	private GridView photo_gv;
	private HorizontalScrollView hsv;
	private LinearLayout selectedImageLayout;
	/**
	 * Selection limit, read from the "picno" extra (default 3) only in COMPLEX mode; otherwise it
	 * stays 0.
	 */
	public int PICNO;
	private int MODE;
	private AlbumListener aListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initWidget must run before doBusiness, which uses the views it finds.
		cView = inflater.inflate(R.layout.fragment_album, container, false);
		initWidget();
		doBusiness();
		return cView;
	}

	private void initWidget() {
		line = (ImageView) cView.findViewById(R.id.line_img_album);
		frame_tv = (TextView) cView.findViewById(R.id.frame_tv_album);
		path_tv = (TextView) cView.findViewById(R.id.path_tv_album);
		path_tv.setOnClickListener(this);
		AlbumConstant.setBtDrawable(getActivity(), path_tv);
		photo_gv = (GridView) cView.findViewById(R.id.gv_album);
		hsv = (HorizontalScrollView) cView.findViewById(R.id.hsv_album);
		selectedImageLayout = (LinearLayout) cView
				.findViewById(R.id.hsv_ll_album);
		myProgressDialog = new ProgressDialog(getActivity(), 0);
		// The dialog cannot be cancelled, so the user waits until UIHandler dismisses it on either
		// result.
		myProgressDialog.setCancelable(false);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在扫描图库，请稍等");
	}

	private void doBusiness() {
		MODE = getActivity().getIntent().getIntExtra("mode", AlbumConstant.Album.SINGLE);
		// Starts empty when the intent has no "selected" extra.
		selectedList = getActivity().getIntent().getStringArrayListExtra(
				"selected");
		if (selectedList == null)
			selectedList = new ArrayList<String>();
		// Only COMPLEX mode reads a limit and reports the starting count, which covers any
		// preselected paths.
		if (MODE == AlbumConstant.Album.COMPLEX) {
			PICNO = getActivity().getIntent().getIntExtra("picno", 3);
			updateSelectedNum();
		}
		options = AlbumConstant.getOptions();
		photo_adapter = new AlbumGridViewAdapter_MA(getActivity(), dataList,
				selectedList);
		photo_adapter.setOnItemClickListener(this);
		// dataList is still empty here; changePath fills it once the scan ends.
		photo_gv.setAdapter(photo_adapter);
		// Preselected thumbnails are built before the scan, so they appear while the dialog is
		// still shown.
		initSelectImage();
		myProgressDialog.show();
		getImages();
	}

	private void initSelectImage() {
		if (selectedList != null) {
			// Each thumbnail's click removes its path and refreshes the grid, so the matching
			// toggle there shows as unchecked.
			for (final String path : selectedList) {
				ImageView imageView = (ImageView) LayoutInflater.from(
						getActivity()).inflate(R.layout.choose_imageview,
						selectedImageLayout, false);
				selectedImageLayout.addView(imageView);
				hashMap.put(path, imageView);
				ImageLoader.getInstance().displayImage("file://" + path,
						imageView, options);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removePath(path);
						photo_adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Returns false and changes nothing when the path has no thumbnail; otherwise removes the
	 * view, the map entry and the first equal list entry, then reports the new count.
	 */
	private boolean removePath(String path) {
		if (hashMap.containsKey(path)) {
			selectedImageLayout.removeView(hashMap.get(path));
			hashMap.remove(path);
			removeOneData(selectedList, path);
			updateSelectedNum();
			return true;
		} else
			return false;
	}

	private void removeOneData(ArrayList<String> list, String path) {
		// Removes only the first equal entry and does nothing if the path is absent.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(path)) {
				list.remove(i);
				return;
			}
		}
	}

	/**
	 * pathChange gets the folder name picked from the popup; selectNumChange gets selectedList's
	 * size after each add or remove.
	 */
	public interface AlbumListener {
		public void pathChange(String title);

		public void selectNumChange(int size);
	}

	private void updateSelectedNum() {
		if (aListener != null)
			aListener.selectNumChange(selectedList.size());
	}

	/**
	 * Takes an index into IList. It copies that folder's list so the adapter keeps its reference to
	 * dataList.
	 */
	private void changePath(int index) {
		dataList.clear();
		// The list comes straight from AList; copying it keeps the adapter bound to dataList.
		dataList.addAll(AList.get(IList.get(index).getFoldername()));
		photo_adapter.notifyDataSetChanged();
	}

	/**
	 * Fills AList and IList on a worker thread; the Handler then takes the result back to the UI
	 * thread. Message 1 means folders were found; 2 means no cursor or no images. The thread keeps
	 * its own references, so onDestroy nulling the fields does not reach it.
	 */
	private void getImages() {
		final HashMap<String, ArrayList<String>> AList = this.AList;
		final ArrayList<PhotoPathInfo_MA> IList = this.IList;
		final ContentResolver mContentResolver = getActivity()
				.getContentResolver();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				// The selection has two placeholders for the two MIME types, and rows come
				// newest-modified first, so each folder's list starts with its most recent image.
				Cursor mCursor = mContentResolver.query(mImageUri,
						null, MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
								"image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (mCursor == null) {
					UIHandler.sendEmptyMessage(2);
				} else {
					String parentName = null;
					String path = null;
					while (mCursor.moveToNext()) {
						path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						// Only the parent folder's own name becomes the key.
						parentName = new File(path).getParentFile().getName();
						if (!AList.containsKey(parentName)) {
							ArrayList<String> chileList = new ArrayList<String>();
							chileList.add(path);
							AList.put(parentName, chileList);
						} else {
							AList.get(parentName).add(path);
						}
					}
					// A null result means the map is empty (no rows), which sends message 2.
					ArrayList<PhotoPathInfo_MA> nList = GetImgFolders(AList);
					if (nList != null) {
						// IList is filled in place, so the field the UI thread reads sees the
						// result.
						IList.clear();
						IList.addAll(nList);
						UIHandler.sendEmptyMessage(1);
					} else {
						UIHandler.sendEmptyMessage(2);
					}
					mCursor.close();
				}

			}

		}).start();
	}

	/**
	 * Builds one PhotoPathInfo_MA per folder, with the first (newest) path as the cover and the
	 * list size as the count. firstIndex first goes to the largest folder, where a tie keeps the
	 * earlier one because the test is strict, and then to the folder named
	 * AlbumConstant.LAST_PPATH if there is one. Example: A(3), B(5), C(5) gives index 1; if
	 * LAST_PPATH is "C", it gives 2.
	 */
	private ArrayList<PhotoPathInfo_MA> GetImgFolders(
			HashMap<String, ArrayList<String>> list) {
		if (list.size() != 0) {
			Iterator<Map.Entry<String, ArrayList<String>>> it_mash;
			ArrayList<PhotoPathInfo_MA> lists = new ArrayList<PhotoPathInfo_MA>();
			int psize = 0;
			for (it_mash = list.entrySet().iterator(); it_mash.hasNext();) {
				PhotoPathInfo_MA info = new PhotoPathInfo_MA();
				Map.Entry<String, ArrayList<String>> entry = it_mash.next();
				String key = entry.getKey();
				ArrayList<String> value = entry.getValue();
				// A list is never empty, since each one is created holding its first path.
				info.setToppath(value.get(0));
				info.setPiccounts(value.size());
				info.setFoldername(key);
				lists.add(info);
				if (value.size() > psize) {
					psize = value.size();
					firstIndex = lists.size() - 1;
				}
			}
			for (int i = 0; i < lists.size(); i++) {
				if (AlbumConstant.LAST_PPATH.equals(lists.get(i)
						.getFoldername())) {
					firstIndex = i;
					break;
				}
			}
			return lists;
		} else {
			return null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// IList is null once onDestroy has run: the picker is gone.
			if (IList == null)
				return;
			switch (msg.what) {
			case 1:
				// The popup exists only after a successful scan; until then onClick ignores taps
				// on path_tv.
				lp_w = new ListPwindow_MA(getActivity(), IList, lListener);
				// Label format is "(count)", a line break, then the folder name.
				path_tv.setText("(" + IList.get(firstIndex).getPiccounts()
						+ ")\r\n" + IList.get(firstIndex).getFoldername());
				lp_w.setOnDismissListener(dismissListener);
				changePath(firstIndex);
				myProgressDialog.dismiss();
				break;
			case 2:
				Toast.makeText(getActivity(), "未扫描到图片！", Toast.LENGTH_SHORT)
						.show();
				myProgressDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * frame_tv is shown when the popup opens in onClick and hidden here, so it is visible only
	 * while the list is open.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			frame_tv.setVisibility(View.GONE);
		}
	};
	private AdapterView.OnItemClickListener lListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes IList directly, because the popup's adapter was built from the same
			// list.
			path_tv.setText("(" + IList.get(position).getPiccounts() + ")"
					+ "\r\n" + IList.get(position).getFoldername());
			lp_w.dismiss();
			if (aListener != null) {
				aListener.pathChange(IList.get(position).getFoldername());
			}
			changePath(position);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.path_tv_album) {
			if (lp_w != null) {
				lp_w.showAsDropDown(line);
				frame_tv.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		photo_adapter = null;
		// The handler checks IList, nulled below, to skip work after this.
		photo_gv.setAdapter(null);
		lp_w = null;
		IList = null;
		AList = null;
		dataList = null;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onItemClick(final ToggleButton view, int position,
			final String path, boolean isChecked) {
		// SINGLE mode undoes every check at once and never changes selectedList.
		if (MODE == AlbumConstant.Album.SINGLE) {
			view.setChecked(false);
		} else {
			if (isChecked) {
				// With PICNO 3 and three paths selected, a fourth check is undone and a toast
				// shows the limit.
				if (selectedList.size() >= PICNO) {
					view.setChecked(false);
					Toast.makeText(getActivity(), "只能选择" + PICNO + "张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					// A path that already has a thumbnail is not added again.
					if (!hashMap.containsKey(path)) {
						ImageView imageView = (ImageView) LayoutInflater.from(
								getActivity()).inflate(R.layout.choose_imageview,
								selectedImageLayout, false);
						selectedImageLayout.addView(imageView);
						// The 100 ms delay lets the new child be measured first; off is content
						// width minus viewport, e.g. 900 - 720 = 180, which scrolls the strip to
						// its right end.
						imageView.postDelayed(new Runnable() {

							@Override
							public void run() {
								int off = selectedImageLayout.getMeasuredWidth()
										- hsv.getWidth();
								if (off > 0) {
									hsv.smoothScrollTo(off, 0);
								}
							}
						}, 100);
						hashMap.put(path, imageView);
						selectedList.add(path);
						ImageLoader.getInstance().displayImage("file://" + path,
								imageView, options);
						// Tapping the thumbnail unchecks the toggle that added it and drops the
						// path.
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								view.setChecked(false);
								removePath(path);
							}
						});
						updateSelectedNum();
					}
				}
			} else {
				// Unchecking a path that was never selected makes removePath return false with no
				// effect.
				removePath(path);

			}

		}
	}

	public AlbumListener getaListener() {
		return aListener;
	}

	public void setaListener(AlbumListener aListener) {
		this.aListener = aListener;
	}
	/**
	 * Uses the same "selected" key that doBusiness reads, so the result can be passed back in as
	 * the next starting selection.
	 */
	public Intent getBackList(){
		Intent i = new Intent();
		i.putExtra("selected", selectedList);
		return i;
	}
	public int getSelectNum(){
		return selectedList.size();
	}
}
