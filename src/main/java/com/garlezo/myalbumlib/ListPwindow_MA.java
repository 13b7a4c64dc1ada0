/*
 * Popup listing photo folders through PhotoPathAdapter_MA, sized from the display metrics. Item
 * clicks go straight to the given listener, which is left to dismiss the window. It is focusable
 * and has a background drawable, so a touch outside dismisses it.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class ListPwindow_MA extends PopupWindow {

	private View mContentView;
	private Activity context;
	private ListView plist;

	@SuppressWarnings("deprecation")
	public ListPwindow_MA(final FragmentActivity context,
			ArrayList<PhotoPathInfo_MA> infos,
			AdapterView.OnItemClickListener listener) {

		mContentView = LayoutInflater.from(context).inflate(R.layout.plist_view, null);
		this.context=context;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Two thirds of the width and 70% of the height, e.g. 1080x1920 gives 720x1344.
		int width=dm.widthPixels*2/3;
		int height=(int) (dm.heightPixels*0.7);
		setContentView(mContentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		this.update();
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.white_ma));
		// Returning false lets every touch reach the popup's normal handling.
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		setAnimationStyle(R.style.AniUpDown);
		plist = (ListView) mContentView.findViewById(R.id.plist);
		PhotoPathAdapter_MA adapter = new PhotoPathAdapter_MA(context, infos);
		plist.setAdapter(adapter);
		plist.setSelector(R.drawable.listp_tran_gray_ma);
		plist.setOnItemClickListener(listener);
	}

}
