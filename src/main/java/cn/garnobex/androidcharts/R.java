package cn.garnobex.androidcharts;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020211;
        public static final int popup_blue=0x7f02030d;
        public static final int popup_green=0x7f02030e;
        public static final int popup_red=0x7f02030f;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
}
