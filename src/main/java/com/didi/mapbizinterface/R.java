package com.didi.mapbizinterface;

public final class R {
   
    public static final class id {
        public static int auto = 2131361959;
        public static int button = 2131363274;
        public static int center = 2131363447;
        public static int classic = 2131363562;
        public static int date = 2131363754;
        public static int light = 2131365061;
        public static int none = 2131365755;
        public static int normal = 2131365756;
        public static int progressBar = 2131366194;

        public static int radio = 2131366230;
        public static int slide = 2131366729;
        public static int standard = 2131366778;

        public static int text = 2131366899;
        public static int text2 = 2131366900;

        public static int title_view = 2131367003;
        public static int wrap_content = 2131368028;
    }

    public static final class string {
        public static int app_name = 2131886306;
    }
}
