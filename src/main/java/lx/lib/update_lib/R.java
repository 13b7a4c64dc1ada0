package lx.lib.update_lib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090010;
        public static final int activity_vertical_margin=0x7f090044;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020051;
    }
    public static final class id {
        public static final int action_settings=0x7f0d00a3;
        public static final int imageView1=0x7f0d0074;
        public static final int progressBar1=0x7f0d0076;
        public static final int size_tv=0x7f0d0075;
        public static final int textView1=0x7f0d005f;
    }
    public static final class layout {
        public static final int downloadlayout=0x7f040020;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070014;
        public static final int app_name=0x7f070015;
        public static final int hello_world=0x7f070016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000b;
        public static final int AppTheme=0x7f0a008e;
    }
}
