/*
 * Shows one row per photo folder in a list. Each row holds the folder's cover photo, loaded from a
 * local file by ImageLoader, plus the folder name and its photo count. Rows are recycled through a
 * holder kept in the view tag. The adapter reads the PhotoPathInfo_MA list given to its
 * constructor.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**	此类实现功能：相册文件夹列表所需的适配器  */
public class PhotoPathAdapter_MA extends BaseAdapter {
	private Context context;
	private ArrayList<PhotoPathInfo_MA> infos;
	private DisplayImageOptions options;

	public PhotoPathAdapter_MA(Context context,
			ArrayList<PhotoPathInfo_MA> infos) {
		super();
		this.context = context;
		this.infos = infos;
		// One DisplayImageOptions instance is fetched here and reused for every cover image this
		// adapter loads.
		options = AlbumConstant.getOptions();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// A recycled row already carries its holder in its tag, so inflating the layout and
		// calling findViewById happen only for new rows.
		if (convertView == null) {
			vh = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photopath_lvitem, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img_ppathitem);
			vh.name = (TextView) convertView.findViewById(R.id.name_tv_ppathitem);
			vh.num = (TextView) convertView.findViewById(R.id.num_tv_ppathitem);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		PhotoPathInfo_MA info = infos.get(position);
		ImageLoader.getInstance().displayImage("file:///" + info.getToppath(), vh.img,options);
		vh.name.setText(info.getFoldername());
		// The count is wrapped in parentheses, so 12 photos show as "(12)".
		vh.num.setText("(" + info.getPiccounts() + ")");
		return convertView;
	}

	private class viewHolder {
		public ImageView img;
		public TextView name, num;
	}

}
