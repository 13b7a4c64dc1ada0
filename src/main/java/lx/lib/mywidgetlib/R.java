package lx.lib.mywidgetlib;

public final class R {
	public static final class attr {
		public static final int bkColor_sv = 0x7f0100ec;
		public static final int bkStrokeColor_sv = 0x7f0100ed;
		public static final int ce_bg = 0x7f0100a4;
		public static final int ce_cimg = 0x7f0100a5;
		public static final int ce_csrc = 0x7f0100a0;
		public static final int ce_enable = 0x7f0100a7;
		public static final int ce_hint = 0x7f01009f;
		public static final int ce_inputtype = 0x7f0100aa;
		public static final int ce_maxlen = 0x7f0100a6;
		public static final int ce_mtheme = 0x7f0100a9;
		public static final int ce_tali = 0x7f0100a8;
		public static final int ce_tcolor = 0x7f0100a2;
		public static final int ce_text = 0x7f01009e;
		public static final int ce_thcolor = 0x7f0100a3;
		public static final int ce_tsize = 0x7f0100a1;
		public static final int info1_sv = 0x7f0100f2;
		public static final int info2_sv = 0x7f0100f3;
		public static final int selectColor_sv = 0x7f0100ee;
		public static final int textColor_sv = 0x7f0100f1;
		public static final int textSelectColor_sv = 0x7f0100f0;
		public static final int textSize_sv = 0x7f0100ef;
	}
	
	public static final class drawable {
		public static final int tran_bk = 0x7f020057;
		public static final int cedit_clear = 0x7f02004c;
		public static final int cedit_clear_w = 0x7f02004d;
	}
	
	public static final class layout {
		public static final int switch_view = 0x7f040035;
		public static final int myalertdialog_view = 0x7f040025;
	}
	
	public static final class id {
		public static final int number = 0x7f0d001b;
		public static final int black = 0x7f0d0018;
		public static final int password = 0x7f0d001c;
		public static final int mright = 0x7f0d0017;
		public static final int phone = 0x7f0d001d;
		public static final int mfalse = 0x7f0d0014;
		public static final int email = 0x7f0d001a;
		public static final int mtrue = 0x7f0d0015;
		public static final int mleft = 0x7f0d0016;
		public static final int white = 0x7f0d0019;
		public static final int msg_tv_blue_alertdialog = 0x7f0d0087;
		public static final int scrollView1 = 0x7f0d0086;
		public static final int ok_btn_blue_alertdialog = 0x7f0d0089;
		public static final int info1_tv_switchview = 0x7f0d00a1;
		public static final int btbg_ll_alertdialog = 0x7f0d0088;
		public static final int title_tv_blue_alertdialog = 0x7f0d0084;
		public static final int selected_ll_switchview = 0x7f0d00a0;
		public static final int cannel_btn_blue_alertdialog = 0x7f0d008b;
		public static final int info2_tv_switchview = 0x7f0d00a2;
		public static final int titleline_blue_alertdialog = 0x7f0d0085;
		public static final int background_fl_switchview = 0x7f0d009f;
		public static final int line_img_blue_alertdialog = 0x7f0d008a;
	}
	
	public static final class styleable {
		public static final int ClearEdit_ce_tcolor = 4;
		public static final int ClearEdit_ce_thcolor = 5;
		public static final int[] SwicthView = { 0x7f0100ec, 0x7f0100ed,
			0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
			0x7f0100f2, 0x7f0100f3 };
		public static final int SwicthView_info1_sv = 6;
		public static final int SwicthView_selectColor_sv = 2;
		public static final int ClearEdit_ce_enable = 9;
		public static final int ClearEdit_ce_hint = 1;
		public static final int[] ClearEdit = { 0x7f01009e, 0x7f01009f,
			0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
			0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7,
			0x7f0100a8, 0x7f0100a9, 0x7f0100aa };
		public static final int SwicthView_textColor_sv = 5;
		public static final int ClearEdit_ce_inputtype = 12;
		public static final int ClearEdit_ce_cimg = 7;
		public static final int ClearEdit_ce_text = 0;
		public static final int ClearEdit_ce_csrc = 2;
		public static final int ClearEdit_ce_tsize = 3;
		public static final int SwicthView_info2_sv = 7;
		public static final int SwicthView_bkColor_sv = 0;
		public static final int ClearEdit_ce_tali = 10;
		public static final int SwicthView_bkStrokeColor_sv = 1;
		public static final int ClearEdit_ce_bg = 6;
		public static final int SwicthView_textSize_sv = 3;
		public static final int ClearEdit_ce_mtheme = 11;
		public static final int ClearEdit_ce_maxlen = 8;
		public static final int SwicthView_textSelectColor_sv=4;
	}
	
	public static final class anim {
		public static final int widlib_out = 0x7f050011;
		public static final int widlib_in = 0x7f050010;
	}
	
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090010;
		public static final int activity_vertical_margin = 0x7f090044;
	}
	
	public static final class color {
		public static final int mwg_transparent = 0x7f0c0047;
		public static final int mwg_tran_press = 0x7f0c0046;
		public static final int mwg_tran_frame = 0x7f0c0045;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a000b;
		public static final int AppTheme = 0x7f0a008e;
	}
}
