/*
 * Shows a grid of image file paths, each cell holding the picture loaded through the shared
 * ImageLoader and a toggle checked when the path is in the selected list. A tap on the picture or
 * on the toggle reaches the single listener with the cell's position, path and the toggle's new
 * state. The adapter never edits the selected list, so the caller must update it or a check is
 * lost when the cell is bound again.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**	此类实现功能：相册图片网格的适配器，已选图片显示为选中  */
public class AlbumGridViewAdapter_MA extends BaseAdapter {
	private Context context;
	/**
	 * Both lists are held by reference, so changes the caller makes to them show on the next
	 * getView.
	 */
	private ArrayList<String> dataList, selectedList;
	private DisplayImageOptions options;
	private AOnItemClickListener mOnItemClickListener;

	public interface AOnItemClickListener {
		void onItemClick(ToggleButton view, int position, String path, boolean isChecked);
	}

	public AlbumGridViewAdapter_MA(Context context, ArrayList<String> dataList,
			ArrayList<String> selectedList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
		options = AlbumConstant.getOptions();
	}

	public void setOnItemClickListener(AOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; every child below is bound again so nothing from
		// the cell's previous position survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_imageview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final String path = dataList.get(position);
		// Paths are plain file paths; the file scheme prefix turns them into the URI form the
		// loader takes.
		ImageLoader.getInstance().displayImage("file://" + path, image, options);
		// A null selected list leaves every toggle unchecked.
		toggle.setChecked(selectedList != null && selectedList.contains(path));
		// The listener is replaced on each bind so the captured position and path belong to this
		// item, not to the one the recycled cell showed before.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// A ToggleButton flips before its click listener runs, so isChecked here is
					// already the new state.
					mOnItemClickListener.onItemClick(toggle, position, path, toggle.isChecked());
				}
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going through performClick flips the toggle and fires the same listener, so a
				// tap on the picture acts exactly like a tap on the box.
				toggle.performClick();
			}
		});
		return convertView;
	}
}
