package com.didi.freight.feedback;

public final class R {

    public static final class style {
        public static int FeedbackDialogActivityStyle = 2131951970;
        public static int FeedbackPhotoVideoDialog = 2131951971;
    }

    public static final class xml {
        public static int feedback_provider_paths = 2132082695;
    }

    public static final class layout {
        public static int feedback_activity_feedback = 2131558860;
        public static int feedback_activity_preview = 2131558861;
        public static int feedback_activity_screen_shot = 2131558862;
        public static int feedback_commom_dialog = 2131558863;
        public static int feedback_layout_business_process_dialog = 2131558864;
        public static int feedback_layout_photo_video_select_type = 2131558865;
        public static int feedback_layout_selected_photo_item = 2131558866;
        public static int feedback_toast_custom = 2131558867;
    }

    public static final class drawable {
        public static int feedback_back_arrow = 2131231884;
        public static int feedback_bg_black_cc000000_r6 = 2131231885;
        public static int feedback_bg_choose_image = 2131231886;
        public static int feedback_bg_toast = 2131231887;
        public static int feedback_bg_white_board_r4 = 2131231888;
        public static int feedback_dashed_box = 2131231889;
        public static int feedback_ic_delete = 2131231890;
        public static int feedback_ic_toast_info_error = 2131231891;
        public static int feedback_ic_toast_info_success = 2131231892;
        public static int feedback_ic_toast_info_warn = 2131231893;
        public static int feedback_pen = 2131231894;
        public static int feedback_shape_common_dialog_bg = 2131231895;
        public static int feedback_shape_edittext_bg = 2131231896;
        public static int feedback_shape_phone_et_bg = 2131231897;
        public static int feedback_shape_submit_btn_bg = 2131231898;
        public static int feedback_share = 2131231899;
        public static int feedback_upload_add = 2131231900;
        public static int feedback_video_play = 2131231901;
    }

    public static final class color {
        public static int feedback_red = 2131100141;
        public static int feedback_text_green = 2131100142;
        public static int feedback_transparent = 2131100143;
    }

    public static final class id {
        public static int backImage = 2131361970;
        public static int btn_share = 2131363229;
        public static int btn_upLoad = 2131363245;
        public static int cl_dialog = 2131363556;
        public static int cl_top = 2131363560;
        public static int deleteBtn = 2131363793;
        public static int fl_share = 2131364290;
        public static int imageView = 2131364667;
        public static int itemView = 2131364768;
        public static int iv_pic = 2131364900;
        public static int iv_toast_text_info = 2131364942;
        public static int message = 2131365344;
        public static int noTv = 2131365750;
        public static int phoneEt = 2131366106;
        public static int phoneViewGroup = 2131366107;
        public static int photoGridView = 2131366110;
        public static int previewImage = 2131366175;
        public static int previewLayout = 2131366176;
        public static int progress_bar = 2131366199;
        public static int questionEt = 2131366225;
        public static int submitBtn = 2131366825;
        public static int take_cancel = 2131366877;
        public static int take_photo = 2131366880;
        public static int take_video = 2131366887;
        public static int textCountTv = 2131366901;
        public static int title = 2131366979;
        public static int tv_toast_text_info = 2131367552;
        public static int uploadSymbol = 2131367860;
        public static int videoPlayImg = 2131367919;
        public static int videoView = 2131367920;
        public static int yesTv = 2131368050;
    }
}
