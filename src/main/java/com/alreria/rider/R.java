package com.alreria.rider;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ksr_gold = 0x7f020004;

        public static int ksr_navy = 0x7f020005;
    }

    public static final class drawable {
        private drawable() {}

        public static int ksr_launcher_background = 0x7f040006;

        public static int ksr_launcher_foreground = 0x7f040007;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
    }

    public static final class style {
        private style() {}

        public static int Theme_AlreRia = 0x7f0a000a;
    }
}
