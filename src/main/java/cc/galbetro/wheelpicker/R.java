package cc.galbetro.wheelpicker;

public final class R {
    public static final class anim {
        public static final int push_bottom_in=0x7f05001d;
        public static final int push_bottom_out=0x7f05001e;
    }
    public static final class color {
        public static final int wheel_text_color=0x7f0e00b1;
    }
    public static final class drawable {
        public static final int wheel_hight_bg=0x7f020232;
    }
    public static final class id {
        public static final int cancel=0x7f0f01a0;
        public static final int cityWheel=0x7f0f01a3;
        public static final int districtWheel=0x7f0f01a4;
        public static final int done=0x7f0f01a1;
        public static final int provinceWheel=0x7f0f01a2;
        public static final int wheelView=0x7f0f01aa;
    }
    public static final class layout {
        public static final int dialog_city_picker=0x7f040068;
        public static final int dialog_one_picker=0x7f04006a;
        public static final int wheel_text=0x7f04011e;
    }
    public static final class string {
        public static final int app_name=0x7f08010e;
    }
    public static final class style {
        public static final int AnimBottom=0x7f0b008a;
    }
}
