package com.didi.nb_camera;

public final class R {

    public static final class color {
        public static int black = 2131099736;
    }
    public static final class drawable {
        public static int bg_nb_alert_dialog = 2131230942;
        public static int bg_nb_progress = 2131230943;
        public static int bg_nb_progress_bar = 2131230944;
        public static int ic_camera_switch = 2131232703;
        public static int ic_take_photo = 2131232748;
        public static int icon_flash_lamp_close = 2131232774;
        public static int icon_flash_lamp_open = 2131232775;
    }
    public static final class id {
        public static int camera_preview = 2131363315;
        public static int composition_preview = 2131363648;
        public static int custom_camera_view = 2131363739;
        public static int fly_water_mark_container = 2131364307;
        public static int iv_flash_lamp = 2131364858;
        public static int iv_preview = 2131364906;
        public static int layoutRoot = 2131364997;
        public static int lly_bottom_button = 2131365184;
        public static int main_root_view = 2131365307;
        public static int nb_custom_camera_view = 2131365719;
        public static int nb_custom_iv_preview = 2131365720;
        public static int progress_bar = 2131366199;
        public static int switch_camera = 2131366838;
        public static int take_photo = 2131366880;
        public static int take_photo_again = 2131366881;
        public static int take_picture_again = 2131366885;
        public static int tv_cancel = 2131367252;
        public static int tv_left = 2131367403;
        public static int tv_msg = 2131367421;
        public static int tv_right = 2131367500;
        public static int tv_use_picture = 2131367575;
        public static int view_h_line = 2131367939;
        public static int view_v_line = 2131367967;
    }
    public static final class layout {
        public static int activity_custom_demo_camera = 2131558451;
        public static int activity_nb_camera_one = 2131558487;
        public static int activity_nb_camera_two = 2131558488;
        public static int activity_systemcamera = 2131558502;
        public static int nb_common_alert_dialog = 2131559177;
        public static int nb_common_loading = 2131559178;
    }
    public static final class string {
        public static int cancel = 2131886588;
        public static int completed_text = 2131886658;
        public static int confirm = 2131886659;
        public static int default_loading_txt = 2131886744;
        public static int dialog_current_photo_compress_failed = 2131886856;
        public static int dialog_current_photo_save_failed = 2131886857;
        public static int dialog_current_photo_submit_failed = 2131886858;
        public static int dialog_file_is_not_exist = 2131886859;
        public static int got_it = 2131887100;
        public static int loading_picture_handle = 2131887647;
        public static int msg_camera_disabled_error = 2131888088;
        public static int msg_camera_in_use_error = 2131888089;
        public static int msg_camera_max_in_use_error = 2131888090;
        public static int msg_camera_permission_denied = 2131888091;
        public static int msg_camera_permission_error = 2131888092;
        public static int msg_camera_service_unavailable_error = 2131888093;
        public static int msg_camera_usage_error = 2131888094;
        public static int msg_compress = 2131888096;
        public static int msg_image_take_photo_save_failure = 2131888098;
        public static int msg_image_take_photo_save_success = 2131888099;
        public static int msg_uploading = 2131888105;
        public static int re_confirm = 2131889684;
        public static int re_take_photo = 2131889685;
        public static int resubmit = 2131889703;
        public static int take_photo_again_text = 2131890062;
        public static int use_photo_text = 2131890233;
    }
    public static final class style {
        public static int AppTheme_Camera = 2131951637;
        public static int AppTheme_Transparent = 2131951640;
        public static int GrantorNoDisplay = 2131951981;
    }
    public static final class xml {
        public static int camera_file_paths = 2132082691;
    }
}
