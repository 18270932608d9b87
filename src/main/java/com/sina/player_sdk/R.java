package com.sina.player_sdk;

public final class R {

    public static final class anim {
        public static final int left_to_right_translate = 2130968582;
        public static final int left_to_right_translate2 = 2130968583;
        public static final int right_to_left_translate = 2130968591;
        public static final int right_to_left_translate2 = 2130968592;
        public static final int video_list_fade_from_right = 2130968596;
        public static final int video_list_from_right_in = 2130968597;
        public static final int zoom_out = 2130968598;
    }

    public static final class attr {
        public static final int animationBitmapFormat = 2130771987;
        public static final int backgroundColor = 2130771974;
        public static final int backgroundColorPressed = 2130771975;
        public static final int lineColorCenter = 2130771978;
        public static final int lineHeight = 2130771979;
        public static final int orientation = 2130771986;
        public static final int outsideOffset = 2130771985;
        public static final int pageLayoutHeightGap = 2130771989;
        public static final int pageLayoutPaddingBottom = 2130771991;
        public static final int pageLayoutPaddingLeft = 2130771992;
        public static final int pageLayoutPaddingRight = 2130771993;
        public static final int pageLayoutPaddingTop = 2130771990;
        public static final int pageLayoutWidthGap = 2130771988;
        public static final int pageSpacing = 2130771994;
        public static final int scrollIndicatorPaddingLeft = 2130771995;
        public static final int scrollIndicatorPaddingRight = 2130771996;
        public static final int tabPaddingBottom = 2130771983;
        public static final int tabPaddingLeft = 2130771980;
        public static final int tabPaddingRight = 2130771982;
        public static final int tabPaddingTop = 2130771981;
        public static final int text = 2130771969;
        public static final int textColor = 2130771968;
        public static final int textColorCenter = 2130771977;
        public static final int textColorHighlight = 2130771970;
        public static final int textColor_tabs = 2130771976;
        public static final int textSize = 2130771971;
        public static final int textSize_tabs = 2130771984;
        public static final int textStyle = 2130771973;
        public static final int typeface = 2130771972;
    }

    public static final class color {
        public static final int video_list_item_text_n = 2131361792;
        public static final int video_list_item_text_p = 2131361793;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int controller_bottom_fullscreen_btn_marginRight = 2131165211;
        public static final int controller_bottom_remote_play_btn_marginRight = 2131165204;
        public static final int controller_bottom_resolution_btn_marginRight = 2131165205;
        public static final int controller_bottom_resolution_layout_width = 2131165206;
        public static final int controller_bottom_resolution_text_size = 2131165207;
        public static final int controller_bottom_resolution_textview_height = 2131165209;
        public static final int controller_bottom_resolution_textview_width = 2131165208;
        public static final int controller_bottom_seekbar_marginLeft = 2131165201;
        public static final int controller_bottom_seekbar_marginRight = 2131165202;
        public static final int controller_bottom_seekbar_maxHeight = 2131165203;
        public static final int controller_bottom_volumn_btn_marginRight = 2131165210;
        public static final int controller_right_volumn_seekbar_marginBottom = 2131165214;
        public static final int controller_right_volumn_seekbar_marginRight = 2131165212;
        public static final int controller_right_volumn_seekbar_marginTop = 2131165213;
        public static final int controller_right_volumn_seekbar_maxHeight = 2131165217;
        public static final int controller_right_volumn_seekbar_paddingBottom = 2131165216;
        public static final int controller_right_volumn_seekbar_paddingTop = 2131165215;
        public static final int controller_title_download_btn_marginBottom = 2131165197;
        public static final int controller_title_download_btn_marginRight = 2131165196;
        public static final int controller_title_download_btn_marginTop = 2131165195;
        public static final int controller_title_favor_btn_marginBottom = 2131165191;
        public static final int controller_title_favor_btn_marginRight = 2131165190;
        public static final int controller_title_favor_btn_marginTop = 2131165189;
        public static final int controller_title_share_btn_marginBottom = 2131165194;
        public static final int controller_title_share_btn_marginRight = 2131165193;
        public static final int controller_title_share_btn_marginTop = 2131165192;
        public static final int controller_title_title_text_marginRight = 2131165187;
        public static final int controller_title_title_text_marginTop = 2131165186;
        public static final int controller_title_title_text_size = 2131165188;
        public static final int controller_title_video_list_btn_marginBottom = 2131165200;
        public static final int controller_title_video_list_btn_marginRight = 2131165199;
        public static final int controller_title_video_list_btn_marginTop = 2131165198;
        public static final int controller_video_list_item_text_marginLeft = 2131165218;
        public static final int controller_video_list_item_text_marginRight = 2131165219;
    }

    public static final class drawable {
        public static final int ad_img_close = 2130837504;
        public static final int ad_silent = 2130837505;
        public static final int ad_sound = 2130837506;
        public static final int ad_to_small = 2130837507;
        public static final int bg_see_detail = 2130837680;
        public static final int definition_select_bg = 2130837759;
        public static final int ic_launcher = 2130837872;
        public static final int mediacontroller_bg = 2130838003;
        public static final int mediacontroller_pause01 = 2130838004;
        public static final int mediacontroller_pause02 = 2130838005;
        public static final int mediacontroller_pause_button = 2130838006;
        public static final int mediacontroller_play01 = 2130838007;
        public static final int mediacontroller_play02 = 2130838008;
        public static final int mediacontroller_play_button = 2130838009;
        public static final int play_ctrl_back = 2130838022;
        public static final int play_ctrl_back_bg = 2130838023;
        public static final int play_ctrl_back_press_bg = 2130838024;
        public static final int play_ctrl_bottom_bg = 2130838025;
        public static final int play_ctrl_download = 2130838026;
        public static final int play_ctrl_download_bg = 2130838027;
        public static final int play_ctrl_download_press_bg = 2130838028;
        public static final int play_ctrl_favor = 2130838029;
        public static final int play_ctrl_favor_bg = 2130838030;
        public static final int play_ctrl_favor_press_bg = 2130838031;
        public static final int play_ctrl_fullscreen = 2130838032;
        public static final int play_ctrl_fullscreen_bg = 2130838033;
        public static final int play_ctrl_fullscreen_press_bg = 2130838034;
        public static final int play_ctrl_pause = 2130838035;
        public static final int play_ctrl_pause_bg = 2130838036;
        public static final int play_ctrl_pause_press_bg = 2130838037;
        public static final int play_ctrl_play = 2130838038;
        public static final int play_ctrl_play_bg = 2130838039;
        public static final int play_ctrl_play_press_bg = 2130838040;
        public static final int play_ctrl_remote_play = 2130838041;
        public static final int play_ctrl_remote_play_bg = 2130838042;
        public static final int play_ctrl_remote_play_press_bg = 2130838043;
        public static final int play_ctrl_resolution = 2130838044;
        public static final int play_ctrl_resolution_bg = 2130838045;
        public static final int play_ctrl_resolution_press_bg = 2130838046;
        public static final int play_ctrl_seek_backward = 2130838047;
        public static final int play_ctrl_seek_forward = 2130838048;
        public static final int play_ctrl_share = 2130838049;
        public static final int play_ctrl_share_bg = 2130838050;
        public static final int play_ctrl_share_press_bg = 2130838051;
        public static final int play_ctrl_sound_ball = 2130838052;
        public static final int play_ctrl_title_bg = 2130838053;
        public static final int play_ctrl_video_list = 2130838054;
        public static final int play_ctrl_video_list_bg = 2130838055;
        public static final int play_ctrl_video_list_download_bg = 2130838056;
        public static final int play_ctrl_video_list_download_press_bg = 2130838057;
        public static final int play_ctrl_video_list_item_bg = 2130838058;
        public static final int play_ctrl_video_list_press_bg = 2130838059;
        public static final int play_ctrl_volume = 2130838060;
        public static final int play_ctrl_volume_bg = 2130838061;
        public static final int play_ctrl_volume_press_bg = 2130838062;
        public static final int play_ctrl_volume_progress_bg = 2130838063;
        public static final int play_ctrl_volume_progress_default_bg = 2130838064;
        public static final int play_ctrl_volume_progressbar_bg = 2130838065;
        public static final int play_seekbar_color_bg = 2130838066;
        public static final int quality_base = 2130838068;
        public static final int quality_base_normal = 2130838069;
        public static final int quality_base_press = 2130838070;
        public static final int quality_high = 2130838071;
        public static final int quality_high_normal = 2130838072;
        public static final int quality_high_press = 2130838073;
        public static final int quality_super = 2130838074;
        public static final int quality_super_normal = 2130838075;
        public static final int quality_super_press = 2130838076;
        public static final int scrubber_control_disabled_holo = 2130838079;
        public static final int scrubber_control_focused_holo = 2130838080;
        public static final int scrubber_control_normal_holo = 2130838081;
        public static final int scrubber_control_pressed_holo = 2130838082;
        public static final int scrubber_control_selector_holo = 2130838083;
        public static final int scrubber_primary_holo = 2130838084;
        public static final int scrubber_progress_horizontal_holo_dark = 2130838085;
        public static final int scrubber_secondary_holo = 2130838086;
        public static final int scrubber_track_holo_dark = 2130838087;
        public static final int translate = 2130838127;
        public static final int video_list_download_checkbox_selector = 2130838124;
    }

    public static final class id {
        public static final int ARGB_4444 = 2131099657;
        public static final int ARGB_8888 = 2131099656;
        public static final int RGB_565 = 2131099658;
        public static final int action_settings = 2131100350;
        public static final int ad_full_screen = 2131100276;
        public static final int ad_time = 2131100275;
        public static final int anim_view = 2131100268;
        public static final int bold = 2131099652;
        public static final int btn_back = 2131100244;
        public static final int btn_download = 2131100246;
        public static final int btn_favor = 2131100248;
        public static final int btn_fullscreen = 2131100254;
        public static final int btn_pause = 2131100255;
        public static final int btn_remote_play = 2131100251;
        public static final int btn_resolution = 2131100252;
        public static final int btn_resolution_high = 2131100261;
        public static final int btn_resolution_low = 2131100262;
        public static final int btn_resolution_super = 2131100260;
        public static final int btn_share = 2131100247;
        public static final int btn_video_list = 2131100245;
        public static final int btn_volume = 2131100253;
        public static final int controller_list = 2131100267;
        public static final int func_layout = 2131100263;
        public static final int horizontal = 2131099655;
        public static final int img_ad = 2131100270;
        public static final int img_ad_close = 2131100271;
        public static final int img_ad_layout = 2131100269;
        public static final int italic = 2131099653;
        public static final int loading_bar = 2131100265;
        public static final int media_controller = 2131100242;
        public static final int mediacontroller_file_name = 2131100303;
        public static final int mediacontroller_play_pause = 2131100299;
        public static final int mediacontroller_seekbar = 2131100302;
        public static final int mediacontroller_time_current = 2131100300;
        public static final int mediacontroller_time_total = 2131100301;
        public static final int monospace = 2131099651;
        public static final int normal = 2131099648;
        public static final int playControlEpisodeTitleLayout = 2131100243;
        public static final int playControlMainLayout = 2131100249;
        public static final int play_bar = 2131100257;
        public static final int progress_percent = 2131100266;
        public static final int resolution_layout = 2131100259;
        public static final int right_layout = 2131100250;
        public static final int sans = 2131099649;
        public static final int seek_flag = 2131100256;
        public static final int serif = 2131099650;
        public static final int silient_sound = 2131100273;
        public static final int sina_vertical_seekBar = 2131100264;
        public static final int text = 2131100312;
        public static final int title = 2131100225;
        public static final int vertical = 2131099654;
        public static final int video_detail = 2131100274;
        public static final int video_detail_layout = 2131100272;
        public static final int video_duration = 2131100258;
        public static final int video_list_choise_area = 2131100311;
        public static final int video_list_download = 2131100310;
    }

    public static final class layout {
        public static final int activity_main = 2130903042;
        public static final int layout_media_controller = 2130903155;
        public static final int mediacontroller = 2130903168;
        public static final int playview_item = 2130903174;
    }

    public static final class menu {
        public static final int main = 2131558401;
    }

    public static final class raw {
        public static final int libarm = 2131034112;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131230734;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131230732;
        public static final int VideoView_error_text_unknown = 2131230733;
        public static final int VideoView_error_title = 2131230731;
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int base_definition = 2131230744;
        public static final int buffer_percent_text = 2131230741;
        public static final int hello_world = 2131230722;
        public static final int high_definition = 2131230743;
        public static final int live = 2131230740;
        public static final int mediacontroller_play_pause = 2131230735;
        public static final int permission_group_tools_description = 2131230726;
        public static final int permission_group_tools_label = 2131230725;
        public static final int permission_receive_messages_description = 2131230728;
        public static final int permission_receive_messages_label = 2131230727;
        public static final int permission_write_providers_description = 2131230730;
        public static final int permission_write_providers_label = 2131230729;
        public static final int super_high_definition = 2131230742;
        public static final int vitamio_init_decoders = 2131230724;
        public static final int vitamio_library_app_name = 2131230723;
        public static final int vitamio_videoview_error_button = 2131230739;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback = 2131230737;
        public static final int vitamio_videoview_error_text_unknown = 2131230738;
        public static final int vitamio_videoview_error_title = 2131230736;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int MediaController_SeekBar = 2131296258;
        public static final int MediaController_Text = 2131296259;
        public static final int VideoListDownloadCheckBox = 2131296260;
    }

    public static final class styleable {
        public static final int[] AlphabetIndexer = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static final int AlphabetIndexer_text = 1;
        public static final int AlphabetIndexer_textColor = 0;
        public static final int AlphabetIndexer_textColorHighlight = 2;
        public static final int AlphabetIndexer_textSize = 3;
        public static final int AlphabetIndexer_typeface = 4;
        public static final int AlphabetIndexer_textStyle = 5;
        public static final int[] FlipViewController = {2130771986, 2130771987};
        public static final int FlipViewController_animationBitmapFormat = 1;
        public static final int FlipViewController_orientation = 0;
        public static final int[] PagedView = {2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
        public static final int PagedView_pageLayoutHeightGap = 1;
        public static final int PagedView_pageLayoutPaddingBottom = 3;
        public static final int PagedView_pageLayoutPaddingLeft = 4;
        public static final int PagedView_pageLayoutPaddingRight = 5;
        public static final int PagedView_pageLayoutPaddingTop = 2;
        public static final int PagedView_pageLayoutWidthGap = 0;
        public static final int PagedView_pageSpacing = 6;
        public static final int PagedView_scrollIndicatorPaddingLeft = 7;
        public static final int PagedView_scrollIndicatorPaddingRight = 8;
        public static final int[] ViewPagerTabs = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
        public static final int ViewPagerTabs_backgroundColor = 0;
        public static final int ViewPagerTabs_backgroundColorPressed = 1;
        public static final int ViewPagerTabs_textColor_tabs = 2;
        public static final int ViewPagerTabs_textColorCenter = 3;
        public static final int ViewPagerTabs_lineColorCenter = 4;
        public static final int ViewPagerTabs_lineHeight = 5;
        public static final int ViewPagerTabs_tabPaddingLeft = 6;
        public static final int ViewPagerTabs_tabPaddingTop = 7;
        public static final int ViewPagerTabs_tabPaddingRight = 8;
        public static final int ViewPagerTabs_tabPaddingBottom = 9;
        public static final int ViewPagerTabs_textSize_tabs = 10;
        public static final int ViewPagerTabs_outsideOffset = 11;
    }
}
