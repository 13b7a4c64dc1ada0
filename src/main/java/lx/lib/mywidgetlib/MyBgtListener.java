/*
 * Swaps a view's background to a pressed colour on touch down and back to transparent on up or
 * cancel.
 */
package lx.lib.mywidgetlib;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮按下变色、抬起还原，点击仍由按钮处理
 */
public class MyBgtListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.mwg_tran_press);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(R.color.mwg_transparent);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
