package com.didi.drn;

public final class R {

    public static final class color {
        public static int black = 2131099736;
        public static int orange = 2131100976;
        public static int purple_200 = 2131101027;
        public static int purple_500 = 2131101028;
        public static int purple_700 = 2131101029;
        public static int teal_200 = 2131101077;
        public static int teal_700 = 2131101078;
        public static int white = 2131101174;
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131232726;
        public static int ic_launcher_foreground = 2131232727;
        public static int icon_back_up = 2131232757;
        public static int icon_error_hint = 2131232773;
        public static int icon_loading_static = 2131232782;
        public static int icon_rn_error_connectfail = 2131232790;
        public static int icon_rn_error_notfound = 2131232791;
        public static int rn_error_reload_btn_bg = 2131235368;
    }

    public static final class id {
        public static int btn_confirm = 2131363183;
        public static int fragment_container = 2131364315;
        public static int loading_gif_view = 2131365205;
        public static int loading_text = 2131365208;
        public static int rn_error_image = 2131366414;
        public static int rn_error_reload = 2131366415;
        public static int rn_error_text = 2131366416;
        public static int rn_error_view = 2131366417;
        public static int root_view = 2131366452;
        public static int tv_bundle = 2131367245;
        public static int tv_js_fps = 2131367398;
        public static int tv_load_time = 2131367406;
        public static int tv_ui_fps = 2131367565;
    }

    public static final class layout {
        public static int activity_rn_layout = 2131558497;
        public static int drn_dialog_fragment_debug_panel = 2131558843;
        public static int drn_float_window = 2131558844;
        public static int drn_monitor_float_window = 2131558846;
        public static int drn_sub_float_window = 2131558847;
        public static int error_layout = 2131558850;
        public static int force_upgrade_layout = 2131558868;
        public static int fragment_rn_layout = 2131558879;
        public static int loading_view_layout = 2131559041;
    }

    public static final class raw {
        public static int loading = 2131820610;
    }

    public static final class string {
        public static int app_name = 2131886306;
        public static int force_upgrade_confirm = 2131887090;
        public static int force_upgrade_message = 2131887091;
        public static int force_upgrade_title = 2131887092;
        public static int loading_text = 2131887648;
        public static int rn_bundle_debugger_text = 2131889704;
        public static int rn_error_reload = 2131889705;
        public static int rn_error_text_default = 2131889706;
    }

    public static final class style {
        public static int FullScreenDialogTheme = 2131951973;
        public static int Theme_MyApplication = 2131952339;
    }

    public static final class xml {
        public static int backup_rules = 2132082690;
        public static int data_extraction_rules = 2132082692;
    }
}
