package androidx.core.kotlin;

public final class R {

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689658;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230899;
        public static final int notification_bg = 2131230900;
        public static final int notification_bg_low = 2131230901;
        public static final int notification_bg_low_normal = 2131230902;
        public static final int notification_bg_low_pressed = 2131230903;
        public static final int notification_bg_normal = 2131230904;
        public static final int notification_bg_normal_pressed = 2131230905;
        public static final int notification_icon_background = 2131230906;
        public static final int notification_template_icon_bg = 2131230907;
        public static final int notification_template_icon_low_bg = 2131230908;
        public static final int notification_tile_bg = 2131230909;
        public static final int notify_panel_notification_icon_bg = 2131230910;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165282;
        public static final int compat_button_inset_vertical_material = 2131165283;
        public static final int compat_button_padding_horizontal_material = 2131165284;
        public static final int compat_button_padding_vertical_material = 2131165285;
        public static final int compat_control_corner_material = 2131165286;
        public static final int notification_action_icon_size = 2131165346;
        public static final int notification_action_text_size = 2131165347;
        public static final int notification_big_circle_margin = 2131165348;
        public static final int notification_content_margin_start = 2131165349;
        public static final int notification_large_icon_height = 2131165350;
        public static final int notification_large_icon_width = 2131165351;
        public static final int notification_main_column_padding_top = 2131165352;
        public static final int notification_media_narrow_margin = 2131165353;
        public static final int notification_right_icon_size = 2131165354;
        public static final int notification_right_side_padding_top = 2131165355;
        public static final int notification_small_icon_background_padding = 2131165356;
        public static final int notification_small_icon_size_as_large = 2131165357;
        public static final int notification_subtext_size = 2131165358;
        public static final int notification_top_pad = 2131165359;
        public static final int notification_top_pad_large_text = 2131165360;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099764;
        public static final int notification_icon_bg_color = 2131099765;
        public static final int ripple_material_light = 2131099781;
        public static final int secondary_text_default_material_light = 2131099783;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        public static final int font = 2130968760;
        public static final int fontProviderAuthority = 2130968762;
        public static final int fontProviderCerts = 2130968763;
        public static final int fontProviderFetchStrategy = 2130968764;
        public static final int fontProviderFetchTimeout = 2130968765;
        public static final int fontProviderPackage = 2130968766;
        public static final int fontProviderQuery = 2130968767;
        public static final int fontStyle = 2130968768;
        public static final int fontWeight = 2130968769;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755260;
        public static final int TextAppearance_Compat_Notification_Info = 2131755261;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755263;
        public static final int TextAppearance_Compat_Notification_Time = 2131755266;
        public static final int TextAppearance_Compat_Notification_Title = 2131755268;
        public static final int Widget_Compat_NotificationActionContainer = 2131755388;
        public static final int Widget_Compat_NotificationActionText = 2131755389;
    }

    public static final class layout {
        public static final int notification_action = 2131427412;
        public static final int notification_action_tombstone = 2131427413;
        public static final int notification_template_custom_big = 2131427420;
        public static final int notification_template_icon_group = 2131427421;
        public static final int notification_template_part_chronometer = 2131427425;
        public static final int notification_template_part_time = 2131427426;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296293;
        public static final int blocking = 2131296304;
        public static final int chronometer = 2131296332;
        public static final int forever = 2131296372;
        public static final int icon = 2131296381;
        public static final int icon_group = 2131296382;
        public static final int info = 2131296397;
        public static final int italic = 2131296399;
        public static final int line1 = 2131296423;
        public static final int line3 = 2131296424;
        public static final int normal = 2131296481;
        public static final int notification_background = 2131296482;
        public static final int notification_main_column = 2131296483;
        public static final int notification_main_column_container = 2131296484;
        public static final int right_icon = 2131296518;
        public static final int right_side = 2131296519;
        public static final int tag_transition_group = 2131296591;
        public static final int text = 2131296592;
        public static final int text2 = 2131296593;
        public static final int time = 2131296603;
        public static final int title = 2131296604;
    }
}
