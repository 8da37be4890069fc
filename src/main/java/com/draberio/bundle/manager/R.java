package com.draberio.bundle.manager;

public final class R {

    public static final class color {

        public static int black = 2131099736;

        public static int purple_200 = 2131101027;

        public static int purple_500 = 2131101028;

        public static int purple_700 = 2131101029;

        public static int teal_200 = 2131101077;

        public static int teal_700 = 2131101078;

        public static int white = 2131101174;
    }

    public static final class drawable {

        public static int drn_bundle_bg_btn_lock = 2131231843;

        public static int drn_bundle_icon_back_yellow = 2131231844;

        public static int ic_launcher_background = 2131232726;

        public static int ic_launcher_foreground = 2131232727;
    }

    public static final class id {

        public static int btn_add_bundle = 2131363167;

        public static int btn_clear_all = 2131363175;

        public static int btn_config = 2131363182;

        public static int cl_title = 2131363559;

        public static int et_bundle_name = 2131364119;

        public static int et_bundle_version = 2131364120;

        public static int iv_back = 2131364810;

        public static int line1 = 2131365068;

        public static int radio_group = 2131366239;

        public static int rb_offline = 2131366256;

        public static int rb_online = 2131366257;

        public static int rv_bundle_info = 2131366538;

        public static int tv_bundle = 2131367245;

        public static int tv_bundle_name = 2131367246;

        public static int tv_bundle_version = 2131367247;

        public static int tv_drn_bundle_env = 2131367316;

        public static int tv_drn_bundle_env_tips = 2131367317;

        public static int tv_edit = 2131367319;

        public static int tv_title = 2131367546;

        public static int tv_unlock = 2131367569;

        public static int tv_version = 2131367591;
    }

    public static final class layout {

        public static int drn_bundle_activity_bundle_lock_config = 2131558838;

        public static int drn_bundle_activity_env = 2131558839;

        public static int drn_bundle_dialog_add_bundle = 2131558840;

        public static int drn_bundle_dialog_unlock_bundle = 2131558841;

        public static int drn_bundle_item_lock_bundle_info = 2131558842;
    }

    public static final class mipmap {

        public static int drn_bundle_ic_env = 2131689505;

        public static int ic_launcher = 2131689561;

        public static int ic_launcher_round = 2131689562;
    }

    public static final class string {

        public static int app_name = 2131886306;
    }

    public static final class style {

        public static int EditTextHintStyle = 2131951967;
    }
}
