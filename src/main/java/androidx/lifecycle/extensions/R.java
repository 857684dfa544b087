package androidx.lifecycle.extensions;

public final class R {
  private R() {}

  public static final class anim {
    public static int fragment_fast_out_extra_slow_in = 0x7f01001c;

    private anim() {}
  }

  public static final class attr {
    public static int alpha = 0x7f03002c;

    public static int font = 0x7f03018d;

    public static int fontProviderAuthority = 0x7f030190;

    public static int fontProviderCerts = 0x7f030191;

    public static int fontProviderFetchStrategy = 0x7f030192;

    public static int fontProviderFetchTimeout = 0x7f030193;

    public static int fontProviderPackage = 0x7f030194;

    public static int fontProviderQuery = 0x7f030195;

    public static int fontStyle = 0x7f030197;

    public static int fontVariationSettings = 0x7f030198;

    public static int fontWeight = 0x7f030199;

    public static int ttcIndex = 0x7f0303ec;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f0500d4;

    public static int notification_icon_bg_color = 0x7f0500d5;

    public static int ripple_material_light = 0x7f0500e7;

    public static int secondary_text_default_material_light = 0x7f0500e9;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f06005c;

    public static int compat_button_inset_vertical_material = 0x7f06005d;

    public static int compat_button_padding_horizontal_material = 0x7f06005e;

    public static int compat_button_padding_vertical_material = 0x7f06005f;

    public static int compat_control_corner_material = 0x7f060060;

    public static int compat_notification_large_icon_max_height = 0x7f060061;

    public static int compat_notification_large_icon_max_width = 0x7f060062;

    public static int notification_action_icon_size = 0x7f0601bc;

    public static int notification_action_text_size = 0x7f0601bd;

    public static int notification_big_circle_margin = 0x7f0601be;

    public static int notification_content_margin_start = 0x7f0601bf;

    public static int notification_large_icon_height = 0x7f0601c0;

    public static int notification_large_icon_width = 0x7f0601c1;

    public static int notification_main_column_padding_top = 0x7f0601c2;

    public static int notification_media_narrow_margin = 0x7f0601c3;

    public static int notification_right_icon_size = 0x7f0601c4;

    public static int notification_right_side_padding_top = 0x7f0601c5;

    public static int notification_small_icon_background_padding = 0x7f0601c6;

    public static int notification_small_icon_size_as_large = 0x7f0601c7;

    public static int notification_subtext_size = 0x7f0601c8;

    public static int notification_top_pad = 0x7f0601c9;

    public static int notification_top_pad_large_text = 0x7f0601ca;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f0700ed;

    public static int notification_bg = 0x7f0700ee;

    public static int notification_bg_low = 0x7f0700ef;

    public static int notification_bg_low_normal = 0x7f0700f0;

    public static int notification_bg_low_pressed = 0x7f0700f1;

    public static int notification_bg_normal = 0x7f0700f2;

    public static int notification_bg_normal_pressed = 0x7f0700f3;

    public static int notification_icon_background = 0x7f0700f4;

    public static int notification_template_icon_bg = 0x7f0700f5;

    public static int notification_template_icon_low_bg = 0x7f0700f6;

    public static int notification_tile_bg = 0x7f0700f7;

    public static int notify_panel_notification_icon_bg = 0x7f0700f8;

    private drawable() {}
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 0x7f08000f;

    public static int accessibility_custom_action_0 = 0x7f080010;

    public static int accessibility_custom_action_1 = 0x7f080011;

    public static int accessibility_custom_action_10 = 0x7f080012;

    public static int accessibility_custom_action_11 = 0x7f080013;

    public static int accessibility_custom_action_12 = 0x7f080014;

    public static int accessibility_custom_action_13 = 0x7f080015;

    public static int accessibility_custom_action_14 = 0x7f080016;

    public static int accessibility_custom_action_15 = 0x7f080017;

    public static int accessibility_custom_action_16 = 0x7f080018;

    public static int accessibility_custom_action_17 = 0x7f080019;

    public static int accessibility_custom_action_18 = 0x7f08001a;

    public static int accessibility_custom_action_19 = 0x7f08001b;

    public static int accessibility_custom_action_2 = 0x7f08001c;

    public static int accessibility_custom_action_20 = 0x7f08001d;

    public static int accessibility_custom_action_21 = 0x7f08001e;

    public static int accessibility_custom_action_22 = 0x7f08001f;

    public static int accessibility_custom_action_23 = 0x7f080020;

    public static int accessibility_custom_action_24 = 0x7f080021;

    public static int accessibility_custom_action_25 = 0x7f080022;

    public static int accessibility_custom_action_26 = 0x7f080023;

    public static int accessibility_custom_action_27 = 0x7f080024;

    public static int accessibility_custom_action_28 = 0x7f080025;

    public static int accessibility_custom_action_29 = 0x7f080026;

    public static int accessibility_custom_action_3 = 0x7f080027;

    public static int accessibility_custom_action_30 = 0x7f080028;

    public static int accessibility_custom_action_31 = 0x7f080029;

    public static int accessibility_custom_action_4 = 0x7f08002a;

    public static int accessibility_custom_action_5 = 0x7f08002b;

    public static int accessibility_custom_action_6 = 0x7f08002c;

    public static int accessibility_custom_action_7 = 0x7f08002d;

    public static int accessibility_custom_action_8 = 0x7f08002e;

    public static int accessibility_custom_action_9 = 0x7f08002f;

    public static int action_container = 0x7f08003b;

    public static int action_divider = 0x7f08003d;

    public static int action_image = 0x7f08003e;

    public static int action_text = 0x7f080044;

    public static int actions = 0x7f080045;

    public static int async = 0x7f080058;

    public static int blocking = 0x7f08006c;

    public static int chronometer = 0x7f0800c0;

    public static int dialog_button = 0x7f0800ee;

    public static int forever = 0x7f08011b;

    public static int fragment_container_view_tag = 0x7f08011c;

    public static int icon = 0x7f080132;

    public static int icon_group = 0x7f080133;

    public static int info = 0x7f080156;

    public static int italic = 0x7f08016c;

    public static int line1 = 0x7f08018b;

    public static int line3 = 0x7f08018c;

    public static int normal = 0x7f0801e9;

    public static int notification_background = 0x7f0801eb;

    public static int notification_main_column = 0x7f0801ec;

    public static int notification_main_column_container = 0x7f0801ed;

    public static int right_icon = 0x7f08021b;

    public static int right_side = 0x7f08021c;

    public static int tag_accessibility_actions = 0x7f08027b;

    public static int tag_accessibility_clickable_spans = 0x7f08027c;

    public static int tag_accessibility_heading = 0x7f08027d;

    public static int tag_accessibility_pane_title = 0x7f08027e;

    public static int tag_screen_reader_focusable = 0x7f080282;

    public static int tag_transition_group = 0x7f080284;

    public static int tag_unhandled_key_event_manager = 0x7f080285;

    public static int tag_unhandled_key_listeners = 0x7f080286;

    public static int text = 0x7f08028e;

    public static int text2 = 0x7f08028f;

    public static int time = 0x7f0802d3;

    public static int title = 0x7f0802d4;

    public static int visible_removing_fragment_view_tag = 0x7f080302;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 0x7f090029;

    private integer() {}
  }

  public static final class layout {
    public static int custom_dialog = 0x7f0b002d;

    public static int notification_action = 0x7f0b00a9;

    public static int notification_action_tombstone = 0x7f0b00aa;

    public static int notification_template_custom_big = 0x7f0b00b1;

    public static int notification_template_icon_group = 0x7f0b00b2;

    public static int notification_template_part_chronometer = 0x7f0b00b6;

    public static int notification_template_part_time = 0x7f0b00b7;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f1001ca;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f11017d;

    public static int TextAppearance_Compat_Notification_Info = 0x7f11017e;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f110180;

    public static int TextAppearance_Compat_Notification_Time = 0x7f110183;

    public static int TextAppearance_Compat_Notification_Title = 0x7f110185;

    public static int Widget_Compat_NotificationActionContainer = 0x7f110270;

    public static int Widget_Compat_NotificationActionText = 0x7f110271;

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, androidx.lifecycle.extensions.R.attr.alpha, 2130903532};

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = new int[]{androidx.lifecycle.extensions.R.attr.fontProviderAuthority, androidx.lifecycle.extensions.R.attr.fontProviderCerts, androidx.lifecycle.extensions.R.attr.fontProviderFetchStrategy, androidx.lifecycle.extensions.R.attr.fontProviderFetchTimeout, androidx.lifecycle.extensions.R.attr.fontProviderPackage, androidx.lifecycle.extensions.R.attr.fontProviderQuery, 2130903446};

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, androidx.lifecycle.extensions.R.attr.font, androidx.lifecycle.extensions.R.attr.fontStyle, androidx.lifecycle.extensions.R.attr.fontVariationSettings, androidx.lifecycle.extensions.R.attr.fontWeight, androidx.lifecycle.extensions.R.attr.ttcIndex};

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] Fragment = new int[]{16842755, 16842960, 16842961};

    public static int FragmentContainerView_android_name = 0;

    public static int FragmentContainerView_android_tag = 1;

    public static int[] FragmentContainerView;

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name = 0;

    public static int Fragment_android_tag = 2;

    public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static int[] GradientColorItem = new int[]{16843173, 16844052};

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    static {
      FragmentContainerView = new int[]{16842755, 16842961};

    }

    private styleable() {}
  }
}
