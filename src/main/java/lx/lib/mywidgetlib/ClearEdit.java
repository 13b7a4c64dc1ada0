/*
 * Builds a horizontal row holding an EditText and a clear icon, configured from the ce_ XML
 * attributes read once in the constructor. A TextWatcher shows the icon only while the field has
 * text, and tapping the icon empties an enabled field. The icon gets its final size on the first
 * measure pass, from the EditText's measured height.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClearEdit extends LinearLayout {
	private Context context;
	private TextView mtv;
	private ImageView mImageView;
	private int bg;
	private String text, hint;
	private int tsize, maxlen, inputtype;
	private int tcolor, thcolor;
	private int clearimg;
	private boolean tEnable,tAli;
	/**
	 * Zero until the first onMeasure has sized the icon, then one; it is never reset, so later
	 * height changes keep the first icon size.
	 */
	private int isinit;
	private MyTestListener mListener;
	
	public void setEnable(boolean b){
		mtv.setEnabled(b);
	}
	
	public boolean isEnable(){
		return mtv.isEnabled();
	}
	
	public void setText(CharSequence mtext){
		mtv.setText(mtext);
	}
	
	public String getText(){
		return mtv.getText().toString();
	}
	
	public void mrequestFocus(){
		mtv.requestFocus();
	}
	
	public void setError(String error) {
		mtv.requestFocus();
		mtv.setError(error);
	}
	
	public void setHint(String hint) {
		mtv.setHint(hint);
	}
	
	public void setGravity(int gravity) {
		// LinearLayout's constructor calls this for a gravity attribute, before mtv exists.
		if (mtv != null)
			mtv.setGravity(gravity);
	}
	
	public ClearEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		isinit=0;
		
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ClearEdit);
		text = array.getString(R.styleable.ClearEdit_ce_text);
		hint = array.getString(R.styleable.ClearEdit_ce_hint);
		maxlen = array.getInt(R.styleable.ClearEdit_ce_maxlen, 0);
		inputtype = array.getInt(R.styleable.ClearEdit_ce_inputtype, InputType.TYPE_CLASS_TEXT);
		// An absent or zero ce_enable leaves the field enabled, and any other value disables it;
		// ce_tali works the same way, with zero or absent meaning left-aligned text.
		tEnable = array.getInt(R.styleable.ClearEdit_ce_enable, 0) == 0;
		tAli = array.getInt(R.styleable.ClearEdit_ce_tali, 0) == 0;
		tcolor = getResources().getColor(
				array.getResourceId(R.styleable.ClearEdit_ce_tcolor,
						android.R.color.black));
		thcolor = getResources().getColor(
				array.getResourceId(R.styleable.ClearEdit_ce_thcolor,
						android.R.color.darker_gray));
		// A ce_mtheme of zero or absent picks the dark clear icon and any other value picks the
		// white one; a ce_cimg resource, when given, overrides either choice.
		clearimg = (array.getInt(R.styleable.ClearEdit_ce_mtheme, 0)==0)?(R.drawable.cedit_clear):(R.drawable.cedit_clear_w);
		clearimg = array.getResourceId(
				R.styleable.ClearEdit_ce_cimg,clearimg);
		tsize = array.getDimensionPixelSize(
				R.styleable.ClearEdit_ce_tsize, 0);
		bg = array.getResourceId(R.styleable.ClearEdit_ce_bg, 0);
		array.recycle();

		// The EditText and, below, the ImageView are built with this view's own AttributeSet, so
		// standard view attributes from the same XML tag also apply to them.
		mtv = new EditText(context, attrs);
		mtv.setTextColor(tcolor);
		mtv.setText(text);
		mtv.setHintTextColor(thcolor);
		mtv.setHint(hint);
		mtv.setEnabled(tEnable);
		mtv.setGravity(tAli? Gravity.LEFT:Gravity.RIGHT);
		mtv.setInputType(inputtype);
		
		// Zero means the attribute was absent, so the EditText keeps its own size; a set value is
		// a pixel size.
		if (tsize != 0)
			mtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		// A nonzero ce_maxlen replaces any existing input filters with a single length limit; for
		// example, 11 stops input at 11 characters.
		if (maxlen != 0)
			mtv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxlen) });
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		mtv.setLayoutParams(lp);
		// The watcher is added after setText, so initial text from XML does not trigger it; the
		// icon's first visibility follows that text below.
		mtv.addTextChangedListener(mWatcher);
		mtv.setBackgroundResource(R.drawable.tran_bk);
		
		addView(mtv);

		mImageView = new ImageView(context,attrs);
		mImageView.setImageResource(clearimg);
		mImageView.setOnClickListener(imgClickListener);
		mImageView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		addView(mImageView);
		if (bg != 0)
			setBackgroundResource(bg);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// size the clear icon once, from the edit text's height
		if(isinit==0){
			// Runs on the first measure only; the icon is a square 3dp shorter than the EditText's
			// measured height, which super.onMeasure has just set.
			int p=mtv.getMeasuredHeight()-dipToPx(3);
			// For example, a 48 px EditText at density 2.0 gives p = 48 - 6 = 42, so the icon is
			// 42 by 42 px with a 20 px right margin and a 10 px left margin.
			LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(p,p);
			lps.gravity=Gravity.CENTER;
			lps.rightMargin = dipToPx(10);
			lps.leftMargin=dipToPx(5);
			mImageView.setLayoutParams(lps);
			
			isinit=1;
		}
	}

	/**
	 * Converts dp to pixels using the default display's density, rounding half up: 3 dp at density
	 * 1.5 is 4.5 + 0.5, giving 5 px.
	 */
	public int dipToPx(int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmg = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(dm);
		return (int) (dip * dm.density + 0.5f);
	}

	private OnClickListener imgClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mtv.isEnabled()) {
				mtv.setText("");
				mImageView.setVisibility(GONE);
			}
		}
	};

	public void setMyTestListener(MyTestListener myTestListener){
		mListener=myTestListener;
	}
	
	private TextWatcher mWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after every change made after construction, whether typed, set through setText or
		// cleared by the icon, and shows the icon exactly when the field is non-empty.
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(mtv.getText())) {
				mImageView.setVisibility(View.GONE);
			} else {
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * A String argument selects this overload over setText(CharSequence); both set the same
	 * EditText text.
	 */
	public void setText(String text) {
		mtv.setText(text);
		
	}
	
	public interface MyTestListener{
		void getNo(int no);
	}
}
