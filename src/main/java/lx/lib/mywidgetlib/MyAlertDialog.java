/*
 * Holds a message dialog's title, message, two button labels and two click listeners in fields set
 * before showing, then builds the views from them in onCreate, which Dialog runs on the first
 * show. Empty strings hide the title with its line, the first button, or the second button with
 * its divider. Only the message text is reapplied on every show, so other setter changes made
 * after the first show do not reach the views.
 */
package lx.lib.mywidgetlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog extends Dialog {

	private TextView msg,title;
	private Button bt1, bt2;
	private LinearLayout btbg;
	private View.OnClickListener listener1, listener2;
	private MyBgtListener btnListener = new MyBgtListener();
	private int msg_txt_color, bt_txt_color, line_color, bt_bg_color;
	private String msgString,bt1String,bt2String,titleString;
	private Context mContext;
	private View.OnClickListener normalListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyAlertDialog.this.dismiss();
		}
	};

	/**
	 * The four colors are resource ids; zero keeps the layout's own color for the message, button
	 * text and title line, while btgcolor goes straight to setBackgroundResource.
	 */
	public MyAlertDialog(Context context, int msgcolor, int bttcolor,
			int linecolor, int btgcolor) {
		super(context);
		msg_txt_color = msgcolor;
		bt_txt_color = bttcolor;
		line_color = linecolor;
		bt_bg_color = btgcolor;
		
		msgString="";
		bt1String="";
		bt2String="";
		titleString="";
		// Both buttons dismiss by default; a listener passed to setListener1 or setListener2
		// replaces that, so it must call dismiss itself if the dialog should close.
		listener1 = normalListener;
		listener2 = normalListener;
		mContext = context;
	}

	public void show() {
		// super.show() runs onCreate on the first call, so msg is assigned before it is used here.
		super.show();
		msg.setText(msgString);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myalertdialog_view);
		
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		title=(TextView) findViewById(R.id.title_tv_blue_alertdialog);
		ImageView titleline = (ImageView) findViewById(R.id.titleline_blue_alertdialog);
		// The string setters need non-null values, because these checks call equals on them.
		if(titleString.equals("")){
			title.setVisibility(View.GONE);
			titleline.setVisibility(View.GONE);
		}else{
			title.setText(titleString);
			if (line_color != 0) {
				titleline.setBackgroundResource(line_color);
			}
		}
		
		msg = (TextView) findViewById(R.id.msg_tv_blue_alertdialog);
		if (msg_txt_color != 0) {
			msg.setTextColor(mContext.getResources().getColor(msg_txt_color));
		}
		msg.setText(msgString);

		btbg = (LinearLayout) findViewById(R.id.btbg_ll_alertdialog);
		btbg.setBackgroundResource(bt_bg_color);
		bt1 = (Button) findViewById(R.id.ok_btn_blue_alertdialog);

		if (bt_txt_color != 0) {
			bt1.setTextColor(mContext.getResources().getColor(bt_txt_color));

		}
		if(bt1String.equals("")){
			bt1.setVisibility(View.GONE);
		}else{
			bt1.setText(bt1String);
			bt1.setOnClickListener(listener1);
			bt1.setOnTouchListener(btnListener);
		}
		
		
		bt2 = (Button) findViewById(R.id.cannel_btn_blue_alertdialog);
		if (bt_txt_color != 0) {
			bt2.setTextColor(mContext.getResources().getColor(bt_txt_color));
		}
		// Without a second button, the divider between the buttons is hidden too, leaving the
		// first button alone.
		if(bt2String.equals("")){
			ImageView line = (ImageView) findViewById(R.id.line_img_blue_alertdialog);
			line.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
		}else{
			bt2.setText(bt2String);
			bt2.setOnClickListener(listener2);
			bt2.setOnTouchListener(btnListener);
		}
		
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getMsgString() {
		return msgString;
	}

	public void setMsgString(String msgString) {
		this.msgString = msgString;
	}

	public String getBt1String() {
		return bt1String;
	}

	public void setBt1String(String bt1String) {
		this.bt1String = bt1String;
	}

	public String getBt2String() {
		return bt2String;
	}

	public void setBt2String(String bt2String) {
		this.bt2String = bt2String;
	}

	public View.OnClickListener getListener1() {
		return listener1;
	}

	public void setListener1(View.OnClickListener listener1) {
		this.listener1 = listener1;
	}

	public View.OnClickListener getListener2() {
		return listener2;
	}

	public void setListener2(View.OnClickListener listener2) {
		this.listener2 = listener2;
	}
	

}
