package com.didi.drn.business;

public final class R {

    public static final class color {
        public static int black      = 2131099736;
        public static int orange     = 2131100976;
        public static int white      = 2131101174;
    }

    public static final class layout {
        public static int loading_view_layout = 2131559041;
    }
}
