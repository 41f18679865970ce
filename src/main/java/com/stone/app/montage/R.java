package com.stone.app.montage;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010003;
        public static final int backgroundTransparent=0x7f010001;
        public static final int changeAdAnimation=0x7f010000;
        public static final int isGoneWithoutAd=0x7f010007;
        public static final int keywords=0x7f010005;
        public static final int refreshInterval=0x7f010006;
        public static final int testing=0x7f010002;
        public static final int textColor=0x7f010004;
    }
    public static final class drawable {
        public static final int backicon=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int m1=0x7f020002;
        public static final int m2=0x7f020003;
        public static final int m3=0x7f020004;
        public static final int m4=0x7f020005;
        public static final int m5=0x7f020006;
        public static final int m6=0x7f020007;
        public static final int p1=0x7f020008;
        public static final int p2=0x7f020009;
        public static final int p3=0x7f02000a;
        public static final int p4=0x7f02000b;
        public static final int p5=0x7f02000c;
        public static final int p6=0x7f02000d;
        public static final int p_big_1=0x7f02000e;
        public static final int p_big_2=0x7f02000f;
        public static final int p_big_3=0x7f020010;
        public static final int p_left_1=0x7f020011;
        public static final int p_left_2=0x7f020012;
        public static final int p_left_3=0x7f020013;
        public static final int p_right_1=0x7f020014;
        public static final int p_right_2=0x7f020015;
        public static final int p_right_3=0x7f020016;
        public static final int p_small_1=0x7f020017;
        public static final int p_small_2=0x7f020018;
        public static final int p_small_3=0x7f020019;
        public static final int saveicon=0x7f02001a;
    }
    public static final class id {
        public static final int EditText001=0x7f060002;
        public static final int Gallery_wallpaper=0x7f060003;
        public static final int LinearLayout01=0x7f060000;
        public static final int ManView=0x7f060006;
        public static final int TextView001=0x7f060001;
        public static final int adwooboo2=0x7f060007;
        public static final int adwoobootop=0x7f060004;
        public static final int itemlist=0x7f060005;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int montage=0x7f030003;
    }
    public static final class string {
        public static final int Dialog_title=0x7f040018;
        public static final int Toast_camera=0x7f040012;
        public static final int Toast_mode=0x7f040013;
        public static final int Toast_mode2=0x7f040014;
        public static final int Toast_mode3=0x7f040015;
        public static final int Toast_mode4=0x7f040016;
        public static final int Toast_mode5=0x7f040017;
        public static final int app_name=0x7f040000;
        public static final int app_title=0x7f04000c;
        public static final int back=0x7f040002;
        public static final int background=0x7f040004;
        public static final int chuo=0x7f040003;
        public static final int contextmenu_title=0x7f04000f;
        public static final int delete=0x7f040010;
        public static final int describe=0x7f040019;
        public static final int empty_trip=0x7f04001a;
        public static final int install=0x7f040011;
        public static final int progressdialog_msg=0x7f04000e;
        public static final int progressdialog_title=0x7f04000d;
        public static final int s0=0x7f040006;
        public static final int s1=0x7f040007;
        public static final int s2=0x7f040008;
        public static final int s3=0x7f040009;
        public static final int s4=0x7f04000a;
        public static final int s5=0x7f04000b;
        public static final int save=0x7f040001;
        public static final int set_menu=0x7f040005;
    }
    public static final class styleable {
        public static final int[] Gallery={
            0x0101004c
        };
        public static final int Gallery_android_galleryItemBackground=0;
        public static final int[] com_admob_android_ads_AdView={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007
        };
        public static final int[] com_wooboo_adlib_android_WoobooAdView={
        };
        public static final int[] net_youmi_android_AdView={
            0x7f010000, 0x7f010001
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
        public static final int net_youmi_android_AdView_backgroundTransparent=1;
        public static final int net_youmi_android_AdView_changeAdAnimation=0;
    }
}
