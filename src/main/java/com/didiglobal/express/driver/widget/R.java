package com.didiglobal.express.driver.widget;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int isb_clear_default_padding = 2130969245;
        public static int isb_indicator_color = 2130969246;
        public static int isb_indicator_content_layout = 2130969247;
        public static int isb_indicator_text_color = 2130969248;
        public static int isb_indicator_text_size = 2130969249;
        public static int isb_indicator_top_content_layout = 2130969250;
        public static int isb_max = 2130969251;
        public static int isb_min = 2130969252;
        public static int isb_only_thumb_draggable = 2130969253;
        public static int isb_progress = 2130969254;
        public static int isb_progress_value_float = 2130969255;
        public static int isb_r2l = 2130969256;
        public static int isb_seek_smoothly = 2130969257;
        public static int isb_show_indicator = 2130969258;
        public static int isb_show_thumb_text = 2130969259;
        public static int isb_show_tick_marks_type = 2130969260;
        public static int isb_show_tick_texts = 2130969261;
        public static int isb_thumb_adjust_auto = 2130969262;
        public static int isb_thumb_color = 2130969263;
        public static int isb_thumb_drawable = 2130969264;
        public static int isb_thumb_size = 2130969265;
        public static int isb_thumb_text_color = 2130969266;
        public static int isb_tick_marks_color = 2130969267;
        public static int isb_tick_marks_drawable = 2130969268;
        public static int isb_tick_marks_ends_hide = 2130969269;
        public static int isb_tick_marks_size = 2130969270;
        public static int isb_tick_marks_swept_hide = 2130969271;
        public static int isb_tick_texts_array = 2130969272;
        public static int isb_tick_texts_color = 2130969273;
        public static int isb_tick_texts_size = 2130969274;
        public static int isb_tick_texts_typeface = 2130969275;
        public static int isb_ticks_count = 2130969276;
        public static int isb_track_background_color = 2130969277;
        public static int isb_track_background_size = 2130969278;
        public static int isb_track_progress_color = 2130969279;
        public static int isb_track_progress_size = 2130969280;
        public static int isb_track_rounded_corners = 2130969281;
        public static int isb_user_seekable = 2130969282;

        private attr() {
        }
    }

    public static final class color {
        public static int isb_selector_tick_marks_color = 2131100287;
        public static int isb_selector_tick_texts_color = 2131100288;

        private color() {
        }
    }

    public static final class drawable {
        public static int isb_indicator_rounded_corners = 2131233101;
        public static int isb_indicator_square_corners = 2131233102;

        private drawable() {
        }
    }

    public static final class id {
        public static int circular_bubble = 2131363548;
        public static int custom = 2131363735;
        public static int divider = 2131364023;
        public static int indicator_arrow = 2131364715;
        public static int indicator_container = 2131364716;
        public static int isb_progress = 2131364750;
        public static int monospace = 2131365390;
        public static int none = 2131365755;
        public static int normal = 2131365756;
        public static int oval = 2131366019;
        public static int rectangle = 2131366272;
        public static int rounded_rectangle = 2131366457;
        public static int sans = 2131366548;
        public static int serif = 2131366629;
        public static int square = 2131366772;

        private id() {
        }
    }

    public static final class layout {
        public static int isb_indicator = 2131558994;

        private layout() {
        }
    }

    public static final class styleable {
        public static int IndicatorSeekBar_isb_clear_default_padding = 0;
        public static int IndicatorSeekBar_isb_indicator_color = 1;
        public static int IndicatorSeekBar_isb_indicator_content_layout = 2;
        public static int IndicatorSeekBar_isb_indicator_text_color = 3;
        public static int IndicatorSeekBar_isb_indicator_text_size = 4;
        public static int IndicatorSeekBar_isb_indicator_top_content_layout = 5;
        public static int IndicatorSeekBar_isb_max = 6;
        public static int IndicatorSeekBar_isb_min = 7;
        public static int IndicatorSeekBar_isb_only_thumb_draggable = 8;
        public static int IndicatorSeekBar_isb_progress = 9;
        public static int IndicatorSeekBar_isb_progress_value_float = 10;
        public static int IndicatorSeekBar_isb_r2l = 11;
        public static int IndicatorSeekBar_isb_seek_smoothly = 12;
        public static int IndicatorSeekBar_isb_show_indicator = 13;
        public static int IndicatorSeekBar_isb_show_thumb_text = 14;
        public static int IndicatorSeekBar_isb_show_tick_marks_type = 15;
        public static int IndicatorSeekBar_isb_show_tick_texts = 16;
        public static int IndicatorSeekBar_isb_thumb_adjust_auto = 17;
        public static int IndicatorSeekBar_isb_thumb_color = 18;
        public static int IndicatorSeekBar_isb_thumb_drawable = 19;
        public static int IndicatorSeekBar_isb_thumb_size = 20;
        public static int IndicatorSeekBar_isb_thumb_text_color = 21;
        public static int IndicatorSeekBar_isb_tick_marks_color = 22;
        public static int IndicatorSeekBar_isb_tick_marks_drawable = 23;
        public static int IndicatorSeekBar_isb_tick_marks_ends_hide = 24;
        public static int IndicatorSeekBar_isb_tick_marks_size = 25;
        public static int IndicatorSeekBar_isb_tick_marks_swept_hide = 26;
        public static int IndicatorSeekBar_isb_tick_texts_array = 27;
        public static int IndicatorSeekBar_isb_tick_texts_color = 28;
        public static int IndicatorSeekBar_isb_tick_texts_size = 29;
        public static int IndicatorSeekBar_isb_tick_texts_typeface = 30;
        public static int IndicatorSeekBar_isb_ticks_count = 31;
        public static int IndicatorSeekBar_isb_track_background_color = 32;
        public static int IndicatorSeekBar_isb_track_background_size = 33;
        public static int IndicatorSeekBar_isb_track_progress_color = 34;
        public static int IndicatorSeekBar_isb_track_progress_size = 35;
        public static int IndicatorSeekBar_isb_track_rounded_corners = 36;
        public static int IndicatorSeekBar_isb_user_seekable = 37;
        public static int[] IndicatorSeekBar = {
                R.attr.isb_clear_default_padding,
                R.attr.isb_indicator_color,
                R.attr.isb_indicator_content_layout,
                R.attr.isb_indicator_text_color,
                R.attr.isb_indicator_text_size,
                R.attr.isb_indicator_top_content_layout,
                R.attr.isb_max,
                R.attr.isb_min,
                R.attr.isb_only_thumb_draggable,
                R.attr.isb_progress,
                R.attr.isb_progress_value_float,
                R.attr.isb_r2l,
                R.attr.isb_seek_smoothly,
                R.attr.isb_show_indicator,
                R.attr.isb_show_thumb_text,
                R.attr.isb_show_tick_marks_type,
                R.attr.isb_show_tick_texts,
                R.attr.isb_thumb_adjust_auto,
                R.attr.isb_thumb_color,
                R.attr.isb_thumb_drawable,
                R.attr.isb_thumb_size,
                R.attr.isb_thumb_text_color,
                R.attr.isb_tick_marks_color,
                R.attr.isb_tick_marks_drawable,
                R.attr.isb_tick_marks_ends_hide,
                R.attr.isb_tick_marks_size,
                R.attr.isb_tick_marks_swept_hide,
                R.attr.isb_tick_texts_array,
                R.attr.isb_tick_texts_color,
                R.attr.isb_tick_texts_size,
                R.attr.isb_tick_texts_typeface,
                R.attr.isb_ticks_count,
                R.attr.isb_track_background_color,
                R.attr.isb_track_background_size,
                R.attr.isb_track_progress_color,
                R.attr.isb_track_progress_size,
                R.attr.isb_track_rounded_corners,
                R.attr.isb_user_seekable
        };

        private styleable() {
        }
    }
}
