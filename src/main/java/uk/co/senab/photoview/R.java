package uk.co.senab.photoview;

public final class R {
    public static final class anim {
    }
    public static final class attr {
    }
    public static final class color {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b001e;
        public static final int activity_vertical_margin=0x7f0b001f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201a8;
    }
    public static final class id {
        public static final int action_settings=0x7f0c0416;
        public static final int image=0x7f0c002a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030040;
    }
    public static final class menu {
        public static final int main=0x7f0d0001;
    }
    public static final class string {
        public static final int action_settings=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
    }
}
