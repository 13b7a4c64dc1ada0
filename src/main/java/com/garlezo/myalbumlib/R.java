package com.garlezo.myalbumlib;

public final class R {
	public static final class anim {
	    public static final int down_ma = 2131034122;
	    public static final int up_ma = 2131034127;
	}
    public static final class color {
        public static final int black_ma = 2131492876;
        public static final int bule_overlay_ma = 2131492885;
        public static final int gray_back_ma = 2131492908;
        public static final int gray_stroke_ma = 2131492909;
        public static final int gray_text1_ma = 2131492910;
        public static final int gray_text2_ma = 2131492911;
        public static final int maincolor_ma = 2131492920;
        public static final int tran_frame_ma = 2131492971;
        public static final int tran_press_ma = 2131492972;
        public static final int trans_black_ma = 2131492973;
        public static final int transparent_ma = 2131492975;
        public static final int white_ma = 2131492990;
    }
    public static final class drawable {
        public static final int az1 = 2130837579;
        public static final int clear = 2130837582;
        public static final int clear_no = 2130837583;
        public static final int default_photo = 2130837584;
        public static final int ic_launcher = 2130837585;
        public static final int left_c = 2130837586;
        public static final int listp_tran_gray_ma = 2130837587;
        public static final int listp_tran_tran_ma = 2130837588;
        public static final int pic_choose_selector = 2130837589;
        public static final int right_c = 2130837590;
    }
    public static final class id {
        public static final int FrameLayout1 = 2131558497;
        public static final int cannel_bt = 2131558505;
        public static final int frame_tv_album = 2131558520;
        public static final int gv_album = 2131558519;
        public static final int hsv_album = 2131558522;
        public static final int hsv_ll_album = 2131558523;
        public static final int image_view = 2131558557;
        public static final int img_ppathitem = 2131558553;
        public static final int left_bt = 2131558502;
        public static final int line_img_album = 2131558521;
        public static final int name_tv_ppathitem = 2131558554;
        public static final int num_tv_ppathitem = 2131558555;
        public static final int ok_bt = 2131558504;
        public static final int path_tv_album = 2131558524;
        public static final int pic1_pics = 2131558529;
        public static final int pic2_pics = 2131558530;
        public static final int pic3_pics = 2131558531;
        public static final int pic_ima = 2131558501;
        public static final int pic_ll = 2131558500;
        public static final int plist = 2131558556;
        public static final int right_bt = 2131558503;
        public static final int surfaceView1 = 2131558498;
        public static final int takepic_bt = 2131558499;
        public static final int toggle_button = 2131558558;
    }
    public static final class layout {
        public static final int activity_camera = 2130968602;
        public static final int choose_imageview = 2130968607;
        public static final int fragment_album = 2130968609;
        public static final int fragment_pics_ma = 2130968612;
        public static final int photopath_lvitem = 2130968622;
        public static final int plist_view = 2130968623;
        public static final int select_imageview = 2130968627;
    }
    public static final class string {
        public static final int app_name = 2131165205;        
        public static final int hello_world = 2131165206;
        public static final int title_activity_main = 2131165207;
    }
    public static final class style {
        public static final int AniUpDown = 2131361929;
        public static final int AppBaseTheme = 2131361803;
        public static final int AppTheme = 2131361934;
    }
}
