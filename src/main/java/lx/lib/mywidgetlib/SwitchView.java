/*
 * Draws a two-option pill switch from an inflated layout with a rounded background, a rounded
 * selector and two labels, styled from the _sv attributes. The first layout sizes the selector to
 * 55% of the background width. Tapping the unselected label stores the new choice in onwhich,
 * notifies the listener and slides the selector across with a translate animation. A delayed
 * message swaps the label colors halfway through the slide. The inAnim and enable flags gate
 * further taps.
 */
package lx.lib.mywidgetlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchView extends FrameLayout implements View.OnClickListener {

	private int bkColor, strokeColor, selectColor, textColor1, textColor2,
			textSize;
	private String infotext1, infotext2;
	/**
	 * Holds 1 when the first label is selected and 2 for the second; setOnwhich stores the value
	 * without moving the selector or recoloring the labels.
	 */
	private int onwhich = 1;

	private int bk_w, select_w;
	private boolean inAnim = false;

	private FrameLayout bk_fl;
	private LinearLayout select_ll;
	private TextView info1, info2;
	private Context context;
	private boolean enable = true;
	private SwitchChangeListener sListener;
	private boolean isinit = false;
	
	/**
	 * Created without a Looper argument, so messages run on the thread that built the view; the
	 * selected label gets textColor1 and the other label gets textColor2.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(onwhich==1){
				info1.setTextColor(getResources().getColor(textColor1));
				info2.setTextColor(getResources().getColor(textColor2));
			}else{
				info1.setTextColor(getResources().getColor(textColor2));
				info2.setTextColor(getResources().getColor(textColor1));
			}
		}
	};

	@SuppressLint("NewApi")
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SwicthView);
		// Colors are kept as resource ids and resolved with getColor when applied, so these
		// attributes must reference color resources.
		bkColor = array.getResourceId(R.styleable.SwicthView_bkColor_sv,
				android.R.color.black);
		strokeColor = array.getResourceId(
				R.styleable.SwicthView_bkStrokeColor_sv, android.R.color.black);
		selectColor = array.getResourceId(R.styleable.SwicthView_selectColor_sv,
				android.R.color.white);
		textColor1 = array.getResourceId(
				R.styleable.SwicthView_textSelectColor_sv,android.R.color.black);
		textColor2 = array.getResourceId(R.styleable.SwicthView_textColor_sv,
				android.R.color.white);
		// A pixel size; the fallback is 16sp.
		textSize = array.getDimensionPixelSize(R.styleable.SwicthView_textSize_sv,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		infotext1=array.getString(R.styleable.SwicthView_info1_sv);
		infotext2=array.getString(R.styleable.SwicthView_info2_sv);
		array.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.switch_view, this);
		
		bk_fl = (FrameLayout) view.findViewById(R.id.background_fl_switchview);
		select_ll = (LinearLayout) view.findViewById(R.id.selected_ll_switchview);
		info1=(TextView) view.findViewById(R.id.info1_tv_switchview);
		info2=(TextView) view.findViewById(R.id.info2_tv_switchview);
		
		GradientDrawable gd_bk=new GradientDrawable();
		gd_bk.setColor(getResources().getColor(bkColor));
		// A 150 px radius gives fully rounded ends for any view up to 300 px tall.
		gd_bk.setCornerRadius(150);
		gd_bk.setStroke(dipToPx(1), getResources().getColor(strokeColor));

		GradientDrawable select_bk=new GradientDrawable();
		select_bk.setColor(getResources().getColor(selectColor));
		select_bk.setCornerRadius(150);
		
		bk_fl.setBackgroundDrawable(gd_bk);
		select_ll.setBackgroundDrawable(select_bk);
		info1.setText(infotext1);
		info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		info1.setTextColor(getResources().getColor(textColor1));
		info1.setOnClickListener(this);
		
		info2.setText(infotext2);
		info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		info2.setTextColor(getResources().getColor(textColor2));
		info2.setOnClickListener(this);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
			if(!isinit){
		// Runs on the first layout only; for a 200 px background, select_w is 110 px, and later
		// size changes keep that width.
		bk_w=bk_fl.getWidth();
		select_w=(int) (bk_w*0.55);
		
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) select_ll.getLayoutParams();
		lp.width=select_w;
		select_ll.requestLayout();
			isinit=true;}
	}
	/**
	 * Uses the same density conversion as ClearEdit.dipToPx, rounding half up; 1 dp at density 2.0
	 * gives the 2 px background stroke.
	 */
	public int dipToPx(int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmg = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(dm);
		return (int) (dip * dm.density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the unselected label acts; the listener receives the new value before the
		// animation starts.
		if (inAnim == false && enable) {
			if (v.getId() == R.id.info1_tv_switchview) {
				if (onwhich == 2) {
					onwhich = 1;
					if (sListener != null) {
						sListener.Change(onwhich);
					}
					cursorMove();
				}
			} else if (v.getId() == R.id.info2_tv_switchview) {
				if (onwhich == 1) {
					onwhich = 2;
					if (sListener != null) {
						sListener.Change(onwhich);
					}
					cursorMove();
				}
			}
		}
	}

	private void cursorMove() {
		Animation animation;
		// The selector stays laid out at the left. For bk_w 200 and select_w 110, it is drawn
		// shifted by 90 px when the second option is chosen, and setFillAfter keeps that offset
		// after the 300 ms animation ends.
		int moveX = bk_w - select_w;
		if (onwhich == 1) {
			animation = new TranslateAnimation(moveX, 0, 0, 0);
		} else {
			animation = new TranslateAnimation(0, moveX, 0, 0);
		}
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				inAnim = true;
				// 150 ms is half of the 300 ms duration, so the label colors swap as the selector
				// passes the middle.
				handler.sendEmptyMessageDelayed(0, 150);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the flag here lets onClick accept taps again once the slide finishes.
				inAnim = false;
			}
		});
		select_ll.startAnimation(animation);
	}

	public void setsListener(SwitchChangeListener sListener) {
		this.sListener = sListener;
	}
	public int getOnwhich() {
		return onwhich;
	}

	public void setOnwhich(int onwhich) {
		this.onwhich = onwhich;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public interface SwitchChangeListener {
		public void Change(int onwhich);
	}
}
