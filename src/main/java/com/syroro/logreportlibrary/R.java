package com.syroro.logreportlibrary;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_light_dark = 0x7f04001c;
        public static final int black = 0x7f04001f;
        public static final int colorAccent = 0x7f040028;
        public static final int colorControlActivated = 0x7f040029;
        public static final int colorPrimaryDark = 0x7f04002c;
        public static final int colorSplashBackground = 0x7f04002d;
        public static final int colorToolbarText = 0x7f04002e;
        public static final int colorTransparent = 0x7f04002f;
        public static final int defaultDivisionLine = 0x7f040030;
        public static final int defaultHintText = 0x7f040031;
        public static final int defaultLinkText = 0x7f040032;
        public static final int defaultMainText = 0x7f040033;
        public static final int switch_blue = 0x7f040065;
        public static final int w1 = 0x7f04006e;
        public static final int w2 = 0x7f04006f;
        public static final int w3 = 0x7f040070;
        public static final int w4 = 0x7f040071;
        public static final int w5 = 0x7f040072;
        public static final int white = 0x7f040073;

        private color() {}
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f050059;
        public static final int mohist_utility_large_pad_min_width = 0x7f05005a;

        private dimen() {}
    }

    public static final class id {
        public static final int text_tip = 0x7f07016c;

        private id() {}
    }

    public static final class layout {
        public static final int activity_simulate = 0x7f09001c;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0a001e;
        public static final int hours_ago = 0x7f0a001f;
        public static final int just_now = 0x7f0a0021;
        public static final int minutes_ago = 0x7f0a0022;

        private string() {}
    }
}
