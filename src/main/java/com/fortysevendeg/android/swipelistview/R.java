package com.fortysevendeg.android.swipelistview;

public final class R {

    public static final class attr {
        public static final int font = 2130968840;
        public static final int fontProviderAuthority = 2130968842;
        public static final int fontProviderCerts = 2130968843;
        public static final int fontProviderFetchStrategy = 2130968844;
        public static final int fontProviderFetchTimeout = 2130968845;
        public static final int fontProviderPackage = 2130968846;
        public static final int fontProviderQuery = 2130968847;
        public static final int fontStyle = 2130968848;
        public static final int fontWeight = 2130968850;
        public static final int swipeActionLeft = 2130969064;
        public static final int swipeActionRight = 2130969065;
        public static final int swipeAnimationTime = 2130969066;
        public static final int swipeBackView = 2130969067;
        public static final int swipeCloseAllItemsWhenMoveList = 2130969068;
        public static final int swipeFrontView = 2130969069;
        public static final int swipeMode = 2130969070;
        public static final int swipeOffsetLeft = 2130969071;
        public static final int swipeOffsetRight = 2130969072;
        public static final int swipeOpenOnLongPress = 2130969073;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099906;
        public static final int notification_icon_bg_color = 2131099908;
        public static final int notification_material_background_media_default_color = 2131099909;
        public static final int primary_text_default_material_dark = 2131099922;
        public static final int ripple_material_light = 2131099930;
        public static final int secondary_text_default_material_dark = 2131099933;
        public static final int secondary_text_default_material_light = 2131099934;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165317;
        public static final int compat_button_inset_vertical_material = 2131165318;
        public static final int compat_button_padding_horizontal_material = 2131165319;
        public static final int compat_button_padding_vertical_material = 2131165320;
        public static final int compat_control_corner_material = 2131165321;
        public static final int notification_action_icon_size = 2131165549;
        public static final int notification_action_text_size = 2131165550;
        public static final int notification_big_circle_margin = 2131165551;
        public static final int notification_content_margin_start = 2131165552;
        public static final int notification_large_icon_height = 2131165553;
        public static final int notification_large_icon_width = 2131165554;
        public static final int notification_main_column_padding_top = 2131165555;
        public static final int notification_media_narrow_margin = 2131165556;
        public static final int notification_right_icon_size = 2131165557;
        public static final int notification_right_side_padding_top = 2131165558;
        public static final int notification_small_icon_background_padding = 2131165559;
        public static final int notification_small_icon_size_as_large = 2131165560;
        public static final int notification_subtext_size = 2131165561;
        public static final int notification_top_pad = 2131165562;
        public static final int notification_top_pad_large_text = 2131165563;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231145;
        public static final int notification_bg = 2131231146;
        public static final int notification_bg_low = 2131231147;
        public static final int notification_bg_low_normal = 2131231148;
        public static final int notification_bg_low_pressed = 2131231149;
        public static final int notification_bg_normal = 2131231150;
        public static final int notification_bg_normal_pressed = 2131231151;
        public static final int notification_icon_background = 2131231152;
        public static final int notification_template_icon_bg = 2131231153;
        public static final int notification_template_icon_low_bg = 2131231154;
        public static final int notification_tile_bg = 2131231155;
        public static final int notify_panel_notification_icon_bg = 2131231156;
    }

    public static final class id {
        public static final int action0 = 2131296298;
        public static final int action_container = 2131296306;
        public static final int action_divider = 2131296308;
        public static final int action_image = 2131296310;
        public static final int action_text = 2131296320;
        public static final int actions = 2131296321;
        public static final int async = 2131296363;
        public static final int blocking = 2131296383;
        public static final int both = 2131296386;
        public static final int cancel_action = 2131296436;
        public static final int chronometer = 2131296456;
        public static final int dismiss = 2131296592;
        public static final int end_padder = 2131296626;
        public static final int forever = 2131296734;
        public static final int icon = 2131296788;
        public static final int icon_group = 2131296789;
        public static final int info = 2131296812;
        public static final int italic = 2131296850;
        public static final int left = 2131296884;
        public static final int line1 = 2131296889;
        public static final int line3 = 2131296890;
        public static final int media_actions = 2131296966;
        public static final int none = 2131297040;
        public static final int normal = 2131297041;
        public static final int notification_background = 2131297048;
        public static final int notification_main_column = 2131297050;
        public static final int notification_main_column_container = 2131297051;
        public static final int reveal = 2131297245;
        public static final int right = 2131297246;
        public static final int right_icon = 2131297249;
        public static final int right_side = 2131297250;
        public static final int status_bar_latest_event_content = 2131297462;
        public static final int text = 2131297548;
        public static final int text2 = 2131297550;
        public static final int time = 2131297594;
        public static final int title = 2131297601;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361818;
    }

    public static final class layout {
        public static final int notification_action = 2131493024;
        public static final int notification_action_tombstone = 2131493025;
        public static final int notification_media_action = 2131493026;
        public static final int notification_media_cancel_action = 2131493027;
        public static final int notification_template_big_media = 2131493028;
        public static final int notification_template_big_media_custom = 2131493029;
        public static final int notification_template_big_media_narrow = 2131493030;
        public static final int notification_template_big_media_narrow_custom = 2131493031;
        public static final int notification_template_custom_big = 2131493032;
        public static final int notification_template_icon_group = 2131493033;
        public static final int notification_template_lines_media = 2131493034;
        public static final int notification_template_media = 2131493035;
        public static final int notification_template_media_custom = 2131493036;
        public static final int notification_template_part_chronometer = 2131493037;
        public static final int notification_template_part_time = 2131493038;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131821395;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886404;
        public static final int TextAppearance_Compat_Notification_Info = 2131886405;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886406;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886407;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886408;
        public static final int TextAppearance_Compat_Notification_Media = 2131886409;
        public static final int TextAppearance_Compat_Notification_Time = 2131886410;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886411;
        public static final int TextAppearance_Compat_Notification_Title = 2131886412;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886413;
        public static final int Widget_Compat_NotificationActionContainer = 2131886591;
        public static final int Widget_Compat_NotificationActionText = 2131886592;
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int SwipeListView_swipeActionLeft = 0;
        public static final int SwipeListView_swipeActionRight = 1;
        public static final int SwipeListView_swipeAnimationTime = 2;
        public static final int SwipeListView_swipeBackView = 3;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 6;
        public static final int SwipeListView_swipeOffsetLeft = 7;
        public static final int SwipeListView_swipeOffsetRight = 8;
        public static final int SwipeListView_swipeOpenOnLongPress = 9;
        public static final int[] FontFamily = {2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968840, 2130968848, 2130968849, 2130968850, 2130969167};
        public static final int[] SwipeListView = {2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073};
    }
}
