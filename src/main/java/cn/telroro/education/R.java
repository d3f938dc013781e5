package cn.telroro.education;

public final class R {
    public static final class color {
        public static final int gray=0x7f010000;
        public static final int green=0x7f010001;
        public static final int light_blue=0x7f010002;
        public static final int white=0x7f010003;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_up=0x7f020001;
        public static final int camera=0x7f020002;
        public static final int count_down=0x7f020003;
        public static final int down_1=0x7f020004;
        public static final int down_2=0x7f020005;
        public static final int down_3=0x7f020006;
        public static final int gray_left_arrow=0x7f020007;
        public static final int green_tick=0x7f020008;
        public static final int people=0x7f020009;
        public static final int screen=0x7f02000a;
        public static final int start=0x7f02000b;
        public static final int sure=0x7f02000c;
        public static final int white_circle=0x7f02000d;
        public static final int white_left_arrow=0x7f02000e;
    }
    public static final class id {
        public static final int fl_camera=0x7f030000;
        public static final int iv_back=0x7f030001;
        public static final int iv_cancel=0x7f030002;
        public static final int iv_change_camera=0x7f030003;
        public static final int iv_count=0x7f030004;
        public static final int iv_people=0x7f030005;
        public static final int iv_preview=0x7f030006;
        public static final int iv_reset=0x7f030007;
        public static final int iv_sure=0x7f030008;
        public static final int iv_switch=0x7f030009;
        public static final int iv_take=0x7f03000a;
        public static final int pb=0x7f03000b;
        public static final int rl_player=0x7f03000c;
        public static final int rv_rect=0x7f03000d;
        public static final int surface=0x7f03000e;
        public static final int sv_record=0x7f03000f;
        public static final int tdv=0x7f030010;
        public static final int tv_notice=0x7f030011;
        public static final int tv_record_notice=0x7f030012;
        public static final int video_view=0x7f030013;
    }
    public static final class layout {
        public static final int activity_camera=0x7f040000;
        public static final int activity_preview=0x7f040001;
        public static final int activity_video=0x7f040002;
        public static final int camera_fragment=0x7f040003;
    }
    public static final class mipmap {
        public static final int icon=0x7f050000;
    }
    public static final class string {
        public static final int activity_name=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int launcher_name=0x7f060002;
        public static final int wait_notice=0x7f060003;
    }
    public static final class xml {
        public static final int config=0x7f070000;
    }
}
