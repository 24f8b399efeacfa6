package com.jallefen;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0e0022;
    }

    public static final class layout {
        public static final int view_jallefen_sticker_view = 0x7f0b011d;
        public static final int view_jallefen_video_play_view = 0x7f0b011e;
    }


    public static final class id {
        public static final int effedt_view = 0x7f0900a7;
        public static final int fl_container = 0x7f0900d4;
        public static final int stickerView = 0x7f09028c;
        public static final int surfaceview = 0x7f090290;
    }


    public static final class drawable {
        public static final int confeti2 = 0x7f08006d;
        public static final int confeti3 = 0x7f08006e;
        public static final int dust = 0x7f080076;
        public static final int fall_leaf_01 = 0x7f080077;
        public static final int fall_leaf_02 = 0x7f080078;
        public static final int love_01 = 0x7f08007e;
        public static final int love_02 = 0x7f08007f;
        public static final int rain_drop_01 = 0x7f08016d;
        public static final int rain_drop_02 = 0x7f08016e;
        public static final int star = 0x7f0801ae;
        public static final int star_pink = 0x7f0801af;
        public static final int star_white = 0x7f0801b0;
        public static final int ve_snow01 = 0x7f0801b4;
        public static final int ve_snow_02 = 0x7f0801b5;
    }

}
