package com.didi.drn.drnpackage;

public final class R {

  public static final class attr {

    public static int sk_banner_auto_loop = 2130970034;

    public static int sk_banner_indicator_gravity = 2130970035;

    public static int sk_banner_indicator_height = 2130970036;

    public static int sk_banner_indicator_margin = 2130970037;

    public static int sk_banner_indicator_marginBottom = 2130970038;

    public static int sk_banner_indicator_marginLeft = 2130970039;

    public static int sk_banner_indicator_marginRight = 2130970040;

    public static int sk_banner_indicator_marginTop = 2130970041;

    public static int sk_banner_indicator_normal_color = 2130970042;

    public static int sk_banner_indicator_normal_width = 2130970043;

    public static int sk_banner_indicator_radius = 2130970044;

    public static int sk_banner_indicator_selected_color = 2130970045;

    public static int sk_banner_indicator_selected_width = 2130970046;

    public static int sk_banner_indicator_space = 2130970047;

    public static int sk_banner_infinite_loop = 2130970048;

    public static int sk_banner_loop_time = 2130970049;

    public static int sk_banner_orientation = 2130970050;

    public static int sk_banner_radius = 2130970051;

    public static int sk_banner_round_bottom_left = 2130970052;

    public static int sk_banner_round_bottom_right = 2130970053;

    public static int sk_banner_round_top_left = 2130970054;

    public static int sk_banner_round_top_right = 2130970055;

    public static int sk_borderColor = 2130970056;

    public static int sk_borderEnable = 2130970057;

    public static int sk_borderWidth = 2130970058;

    public static int sk_content_color = 2130970059;

    public static int sk_content_height = 2130970060;

    public static int sk_content_width = 2130970061;

    public static int sk_cornerRadius = 2130970062;

    public static int sk_dx = 2130970063;

    public static int sk_dy = 2130970064;

    public static int sk_end_color = 2130970065;

    public static int sk_gradient_angle = 2130970066;

    public static int sk_normal_drawable = 2130970067;

    public static int sk_npv_AlternativeHint = 2130970068;

    public static int sk_npv_AlternativeTextArrayWithMeasureHint = 2130970069;

    public static int sk_npv_AlternativeTextArrayWithoutMeasureHint = 2130970070;

    public static int sk_npv_DividerColor = 2130970071;

    public static int sk_npv_DividerHeight = 2130970072;

    public static int sk_npv_DividerMarginLeft = 2130970073;

    public static int sk_npv_DividerMarginRight = 2130970074;

    public static int sk_npv_EmptyItemHint = 2130970075;

    public static int sk_npv_HintText = 2130970076;

    public static int sk_npv_ItemPaddingHorizontal = 2130970077;

    public static int sk_npv_ItemPaddingVertical = 2130970078;

    public static int sk_npv_MarginEndOfHint = 2130970079;

    public static int sk_npv_MarginStartOfHint = 2130970080;

    public static int sk_npv_MaxValue = 2130970081;

    public static int sk_npv_MinValue = 2130970082;

    public static int sk_npv_RespondChangeInMainThread = 2130970083;

    public static int sk_npv_RespondChangeOnDetached = 2130970084;

    public static int sk_npv_ShowCount = 2130970085;

    public static int sk_npv_ShowDivider = 2130970086;

    public static int sk_npv_TextArray = 2130970087;

    public static int sk_npv_TextColorHint = 2130970088;

    public static int sk_npv_TextColorNormal = 2130970089;

    public static int sk_npv_TextColorSelected = 2130970090;

    public static int sk_npv_TextEllipsize = 2130970091;

    public static int sk_npv_TextSizeHint = 2130970092;

    public static int sk_npv_TextSizeNormal = 2130970093;

    public static int sk_npv_TextSizeSelected = 2130970094;

    public static int sk_npv_WrapSelectorWheel = 2130970095;

    public static int sk_npv_selected_bg_color = 2130970096;

    public static int sk_npv_selected_bg_radius = 2130970097;

    public static int sk_npv_show_selected_bg = 2130970098;

    public static int sk_sc_blur = 2130970099;

    public static int sk_sc_clipCornerBottomLeftRadius = 2130970100;

    public static int sk_sc_clipCornerBottomRightRadius = 2130970101;

    public static int sk_sc_clipCornerRadius = 2130970102;

    public static int sk_sc_clipCornerTopLeftRadius = 2130970103;

    public static int sk_sc_clipCornerTopRightRadius = 2130970104;

    public static int sk_sc_contentBgColor = 2130970105;

    public static int sk_sc_dx = 2130970106;

    public static int sk_sc_dy = 2130970107;

    public static int sk_sc_shadowColor = 2130970108;

    public static int sk_sc_shadowShowSide = 2130970109;

    public static int sk_selected_drawable = 2130970110;

    public static int sk_shadowBlur = 2130970111;

    public static int sk_shadowColor = 2130970112;

    public static int sk_shadowShowSide = 2130970113;

    public static int sk_start_color = 2130970114;

    public static int sk_unEnableColor = 2130970115;
  }

  public static final class color {

    public static int black = 2131099736;

    public static int purple_200 = 2131101027;

    public static int purple_500 = 2131101028;

    public static int purple_700 = 2131101029;

    public static int sk_color_757575 = 2131101064;

    public static int teal_200 = 2131101077;

    public static int teal_700 = 2131101078;

    public static int white = 2131101174;
  }

  public static final class drawable {

    public static int ic_launcher_background = 2131232726;

    public static int ic_launcher_foreground = 2131232727;

    public static int qu_special_price_layout_icon_arrow = 2131235358;

    public static int sk_button_divider_line = 2131235431;

    public static int sk_button_divider_line_10dp = 2131235432;

    public static int sk_icon_checkbox_disable = 2131235433;

    public static int sk_icon_close = 2131235434;

    public static int sk_icon_close_gray = 2131235435;

    public static int sk_item_multi_tick = 2131235436;

    public static int sk_item_single_tick = 2131235437;
  }

  public static final class id {

    public static int center = 2131363447;

    public static int horizontal = 2131364410;

    public static int left = 2131365038;

    public static int picker = 2131366114;

    public static int right = 2131366336;

    public static int sk_banner_data_key = 2131366720;

    public static int sk_banner_pos_key = 2131366721;

    public static int vertical = 2131367907;
  }

  public static final class layout {

    public static int activity_main = 2131558484;

    public static int sk_picker_wheel = 2131559806;
  }

  public static final class mipmap {

    public static int ic_launcher = 2131689561;

    public static int ic_launcher_round = 2131689562;
  }

  public static final class string {

    public static int sk_accessibility_status_car_selected = 2131890005;

    public static int sk_accessibility_status_car_unselected = 2131890006;

    public static int sk_time_picker_date_format = 2131890007;

    public static int sk_time_picker_hour = 2131890008;

    public static int sk_time_picker_hour_with_value = 2131890009;

    public static int sk_time_picker_min = 2131890010;

    public static int sk_time_picker_min_with_value = 2131890011;

    public static int sk_time_picker_now = 2131890012;

    public static int sk_today = 2131890013;
  }

  public static final class style {

    public static int Theme_Drnregisterturbomodule = 2131952285;
  }

  public static final class styleable {

    public static int[] SKBanner = {
      2130970034, 2130970035, 2130970036, 2130970037,
      2130970038, 2130970039, 2130970040, 2130970041,
      2130970042, 2130970043, 2130970044, 2130970045,
      2130970046, 2130970047, 2130970048, 2130970049,
      2130970050, 2130970051, 2130970052, 2130970053,
      2130970054, 2130970055
    };
    public static int SKBanner_sk_banner_auto_loop = 0;
    public static int SKBanner_sk_banner_indicator_gravity = 1;
    public static int SKBanner_sk_banner_indicator_height = 2;
    public static int SKBanner_sk_banner_indicator_margin = 3;
    public static int SKBanner_sk_banner_indicator_marginBottom = 4;
    public static int SKBanner_sk_banner_indicator_marginLeft = 5;
    public static int SKBanner_sk_banner_indicator_marginRight = 6;
    public static int SKBanner_sk_banner_indicator_marginTop = 7;
    public static int SKBanner_sk_banner_indicator_normal_color = 8;
    public static int SKBanner_sk_banner_indicator_normal_width = 9;
    public static int SKBanner_sk_banner_indicator_radius = 10;
    public static int SKBanner_sk_banner_indicator_selected_color = 11;
    public static int SKBanner_sk_banner_indicator_selected_width = 12;
    public static int SKBanner_sk_banner_indicator_space = 13;
    public static int SKBanner_sk_banner_infinite_loop = 14;
    public static int SKBanner_sk_banner_loop_time = 15;
    public static int SKBanner_sk_banner_orientation = 16;
    public static int SKBanner_sk_banner_radius = 17;
    public static int SKBanner_sk_banner_round_bottom_left = 18;
    public static int SKBanner_sk_banner_round_bottom_right = 19;
    public static int SKBanner_sk_banner_round_top_left = 20;
    public static int SKBanner_sk_banner_round_top_right = 21;
    public static int[] SKDrawableIndicator = {
      2130970067, 2130970110
    };
    public static int SKDrawableIndicator_sk_normal_drawable = 0;
    public static int SKDrawableIndicator_sk_selected_drawable = 1;
    public static int[] SKNumberPickerView = {
      2130970068, 2130970069, 2130970070, 2130970071,
      2130970072, 2130970073, 2130970074, 2130970075,
      2130970076, 2130970077, 2130970078, 2130970079,
      2130970080, 2130970081, 2130970082, 2130970083,
      2130970084, 2130970085, 2130970086, 2130970087,
      2130970088, 2130970089, 2130970090, 2130970091,
      2130970092, 2130970093, 2130970094, 2130970095,
      2130970096, 2130970097, 2130970098
    };
    public static int SKNumberPickerView_sk_npv_AlternativeHint = 0;
    public static int SKNumberPickerView_sk_npv_AlternativeTextArrayWithMeasureHint = 1;
    public static int SKNumberPickerView_sk_npv_AlternativeTextArrayWithoutMeasureHint = 2;
    public static int SKNumberPickerView_sk_npv_DividerColor = 3;
    public static int SKNumberPickerView_sk_npv_DividerHeight = 4;
    public static int SKNumberPickerView_sk_npv_DividerMarginLeft = 5;
    public static int SKNumberPickerView_sk_npv_DividerMarginRight = 6;
    public static int SKNumberPickerView_sk_npv_EmptyItemHint = 7;
    public static int SKNumberPickerView_sk_npv_HintText = 8;
    public static int SKNumberPickerView_sk_npv_ItemPaddingHorizontal = 9;
    public static int SKNumberPickerView_sk_npv_ItemPaddingVertical = 10;
    public static int SKNumberPickerView_sk_npv_MarginEndOfHint = 11;
    public static int SKNumberPickerView_sk_npv_MarginStartOfHint = 12;
    public static int SKNumberPickerView_sk_npv_MaxValue = 13;
    public static int SKNumberPickerView_sk_npv_MinValue = 14;
    public static int SKNumberPickerView_sk_npv_RespondChangeInMainThread = 15;
    public static int SKNumberPickerView_sk_npv_RespondChangeOnDetached = 16;
    public static int SKNumberPickerView_sk_npv_ShowCount = 17;
    public static int SKNumberPickerView_sk_npv_ShowDivider = 18;
    public static int SKNumberPickerView_sk_npv_TextArray = 19;
    public static int SKNumberPickerView_sk_npv_TextColorHint = 20;
    public static int SKNumberPickerView_sk_npv_TextColorNormal = 21;
    public static int SKNumberPickerView_sk_npv_TextColorSelected = 22;
    public static int SKNumberPickerView_sk_npv_TextEllipsize = 23;
    public static int SKNumberPickerView_sk_npv_TextSizeHint = 24;
    public static int SKNumberPickerView_sk_npv_TextSizeNormal = 25;
    public static int SKNumberPickerView_sk_npv_TextSizeSelected = 26;
    public static int SKNumberPickerView_sk_npv_WrapSelectorWheel = 27;
    public static int SKNumberPickerView_sk_npv_selected_bg_color = 28;
    public static int SKNumberPickerView_sk_npv_selected_bg_radius = 29;
    public static int SKNumberPickerView_sk_npv_show_selected_bg = 30;
    public static int[] SKShadowConstraintLayout = {
      2130970099, 2130970100, 2130970101, 2130970102,
      2130970103, 2130970104, 2130970105, 2130970106,
      2130970107, 2130970108, 2130970109
    };
    public static int SKShadowConstraintLayout_sk_sc_blur = 0;
    public static int SKShadowConstraintLayout_sk_sc_clipCornerBottomLeftRadius = 1;
    public static int SKShadowConstraintLayout_sk_sc_clipCornerBottomRightRadius = 2;
    public static int SKShadowConstraintLayout_sk_sc_clipCornerRadius = 3;
    public static int SKShadowConstraintLayout_sk_sc_clipCornerTopLeftRadius = 4;
    public static int SKShadowConstraintLayout_sk_sc_clipCornerTopRightRadius = 5;
    public static int SKShadowConstraintLayout_sk_sc_contentBgColor = 6;
    public static int SKShadowConstraintLayout_sk_sc_dx = 7;
    public static int SKShadowConstraintLayout_sk_sc_dy = 8;
    public static int SKShadowConstraintLayout_sk_sc_shadowColor = 9;
    public static int SKShadowConstraintLayout_sk_sc_shadowShowSide = 10;
    public static int[] SKShadowTextView = {
      2130970056, 2130970057, 2130970058, 2130970059,
      2130970060, 2130970061, 2130970062, 2130970063,
      2130970064, 2130970065, 2130970066, 2130970111,
      2130970112, 2130970113, 2130970114, 2130970115
    };
    public static int SKShadowTextView_sk_borderColor = 0;
    public static int SKShadowTextView_sk_borderEnable = 1;
    public static int SKShadowTextView_sk_borderWidth = 2;
    public static int SKShadowTextView_sk_content_color = 3;
    public static int SKShadowTextView_sk_content_height = 4;
    public static int SKShadowTextView_sk_content_width = 5;
    public static int SKShadowTextView_sk_cornerRadius = 6;
    public static int SKShadowTextView_sk_dx = 7;
    public static int SKShadowTextView_sk_dy = 8;
    public static int SKShadowTextView_sk_end_color = 9;
    public static int SKShadowTextView_sk_gradient_angle = 10;
    public static int SKShadowTextView_sk_shadowBlur = 11;
    public static int SKShadowTextView_sk_shadowColor = 12;
    public static int SKShadowTextView_sk_shadowShowSide = 13;
    public static int SKShadowTextView_sk_start_color = 14;
    public static int SKShadowTextView_sk_unEnableColor = 15;
  }

  public static final class xml {

    public static int backup_rules = 2132082690;

    public static int data_extraction_rules = 2132082692;
  }
}
