/*
 * Builds the guide screen in code: a pager with one full-size picture per entry of
 * GFConstant.PIC_LIST, with a dot indicator pinned over its bottom edge. Only the last page gets
 * the start button, whose click goes to the listener set through setListener; with no listener set
 * the click does nothing. GFConstant must be filled before onCreateView, because the pictures,
 * colours and button background are read from it as the views are built.
 */
package com.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 引导页：GFConstant.PIC_LIST 中每张图片一页，底部圆点指示器，最后一页的按钮回调 btClick
 */
public class GuideFragment extends Fragment {
	private guidePageListener listener;

	public interface guidePageListener {
		void btClick();
	}

	public void setListener(guidePageListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager is added before the indicator so the indicator draws on top of the pictures.
		FrameLayout root = new FrameLayout(getActivity());
		ViewPager pager = new ViewPager(getActivity());
		pager.setAdapter(new GuideAdapter());
		root.addView(pager);

		CirclePageIndicator indicator = new CirclePageIndicator(getActivity());
		// F_COLOR and S_COLOR are colour resource ids, turned into colour values here.
		indicator.setFillColor(getResources().getColor(GFConstant.F_COLOR));
		indicator.setStrokeColor(getResources().getColor(GFConstant.S_COLOR));
		// Binding the indicator to the pager lets its dots follow page changes.
		indicator.setViewPager(pager);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// bottomMargin is in pixels, so this is 20 px above the bottom edge.
		lp.bottomMargin = 20;
		root.addView(indicator, lp);
		return root;
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return GFConstant.PIC_LIST.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view itself, since instantiateItem returns the FrameLayout
			// it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(getActivity());
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(GFConstant.PIC_LIST[position]);
			page.addView(image);
			// With three pictures, only position 2 passes this test and gets the button.
			if (position == getCount() - 1) {
				Button bt = new Button(getActivity());
				bt.setBackgroundResource(GFConstant.BT_PIC);
				bt.setText("立即体验");
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.btClick();
						}
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				lp.bottomMargin = 80;
				page.addView(bt, lp);
			}
			// The page is attached to the container here because the pager expects instantiateItem
			// to add the view it returns.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops a page once the pager lets it go, so only the pages near the current one are
			// held.
			container.removeView((View) object);
		}
	}
}
