package com.sylavan.sozluk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int iconColor = 2130969176;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_horizontal_margin_2x = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int activity_vertical_margin_2x = 2131165268;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int en_to_de = 2131231017;
        public static final int en_to_es = 2131231018;
        public static final int en_to_fr = 2131231019;
        public static final int en_to_tr = 2131231020;
        public static final int ic_add_white = 2131231102;
        public static final int ic_australia = 2131231105;
        public static final int ic_baseline_favorite_24 = 2131231106;
        public static final int ic_baseline_favorite_border_24 = 2131231107;
        public static final int ic_baseline_save_24 = 2131231108;
        public static final int ic_canada = 2131231109;
        public static final int ic_clear_grey_500_48dp = 2131231111;
        public static final int ic_clear_white = 2131231112;
        public static final int ic_default_device_lang = 2131231114;
        public static final int ic_delete_red_900_24dp = 2131231115;
        public static final int ic_delete_white_24dp = 2131231116;
        public static final int ic_exit_to_app_red_900_24dp = 2131231117;
        public static final int ic_favorite_changed_color_24dp = 2131231118;
        public static final int ic_flag_de = 2131231119;
        public static final int ic_flag_es = 2131231120;
        public static final int ic_flag_fr = 2131231121;
        public static final int ic_flag_tr = 2131231122;
        public static final int ic_flag_uk = 2131231123;
        public static final int ic_flag_us = 2131231124;
        public static final int ic_france = 2131231125;
        public static final int ic_germany = 2131231126;
        public static final int ic_hearing_white = 2131231127;
        public static final int ic_history_white_24dp = 2131231128;
        public static final int ic_info_outline_changed_color_24dp = 2131231129;
        public static final int ic_listen_normal = 2131231131;
        public static final int ic_listen_pressed = 2131231132;
        public static final int ic_message_changed_color_24dp = 2131231136;
        public static final int ic_mexico = 2131231137;
        public static final int ic_more_vert_white_24dp = 2131231138;
        public static final int ic_search_normal = 2131231144;
        public static final int ic_search_normal_round = 2131231145;
        public static final int ic_search_pressed = 2131231146;
        public static final int ic_search_pressed_round = 2131231147;
        public static final int ic_search_white_24dp = 2131231148;
        public static final int ic_settings_changed_color_24dp = 2131231149;
        public static final int ic_shopping_cart_changed_color_24dp = 2131231150;
        public static final int ic_shopping_cart_white_24dp = 2131231151;
        public static final int ic_spain = 2131231152;
        public static final int ic_turkey = 2131231153;
        public static final int ic_united_kingdom = 2131231154;
        public static final int ic_united_states = 2131231155;
        public static final int ic_volume_up_white = 2131231156;
        public static final int ic_volume_up_white_24dp = 2131231157;
        public static final int line = 2131231158;
        public static final int right_arrow = 2131231231;
        public static final int search_button_drawable = 2131231232;
        public static final int search_button_round_drawable = 2131231233;
        public static final int thumb = 2131231235;
        public static final int thumb_drawable = 2131231236;
        public static final int tr_to_en = 2131231239;
        public static final int voice_button_drawable = 2131231426;
        public static final int youglish = 2131231427;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131099715;
        public static final int colorAccent = 2131099732;
        public static final int colorPrimary = 2131099733;
        public static final int colorPrimaryDark = 2131099734;
        public static final int dirty_white = 2131099788;
        public static final int gray = 2131099801;
        public static final int sylavan = 2131100507;
        public static final int sylavan_dark = 2131100508;
        public static final int white = 2131100509;

        private color() {
        }
    }

    public static final class string {
        public static final int about_app_message = 2131951644;
        public static final int accent_button_hidden_toast = 2131951645;
        public static final int accent_button_visible_toast = 2131951646;
        public static final int action_about = 2131951647;
        public static final int action_exit = 2131951648;
        public static final int action_favourite = 2131951649;
        public static final int action_feedback = 2131951650;
        public static final int action_history = 2131951651;
        public static final int action_options = 2131951652;
        public static final int action_purchase = 2131951653;
        public static final int action_settings = 2131951654;
        public static final int add_remove_fav = 2131951655;
        public static final int add_to_favourites = 2131951656;
        public static final int added_to_favourites = 2131951657;
        public static final int alert_after_purchase = 2131951712;
        public static final int always_show_accent_button = 2131951713;
        public static final int annually_sub = 2131951715;
        public static final int app_name = 2131951716;
        public static final int are_you_sure_to_clear_favourites = 2131951751;
        public static final int are_you_sure_to_clear_history = 2131951752;
        public static final int auto_complete_switch = 2131951753;
        public static final int cancel = 2131951760;
        public static final int cannot_left_blank = 2131951761;
        public static final int close = 2131951766;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951768;
        public static final int copied = 2131951787;
        public static final int copy = 2131951788;
        public static final int default_web_client_id = 2131951790;
        public static final int delete = 2131951791;
        public static final int delete_favourites = 2131951792;
        public static final int delete_history = 2131951793;
        public static final int desc_lang = 2131951794;
        public static final int does_not_have_any_favourite_term = 2131951795;
        public static final int does_not_have_any_search_history = 2131951796;
        public static final int email = 2131951797;
        public static final int email_error_toast = 2131951798;
        public static final int en_de_label = 2131951799;
        public static final int en_es_label = 2131951800;
        public static final int en_fr_label = 2131951801;
        public static final int en_syn_label = 2131951802;
        public static final int en_tr_label = 2131951803;
        public static final int enable_dark_mode = 2131951804;
        public static final int english = 2131951805;
        public static final int english_uk = 2131951806;
        public static final int error_occurred_please_try_again = 2131951809;
        public static final int excel_export = 2131951810;
        public static final int excel_is_saved = 2131951811;
        public static final int excel_perm_alert_message = 2131951812;
        public static final int favorites_is_cleared = 2131951873;
        public static final int feedback_message = 2131951874;
        public static final int firebase_database_url = 2131951875;
        public static final int found_in_other_dictionary = 2131951876;
        public static final int french = 2131951877;
        public static final int gcm_defaultSenderId = 2131951878;
        public static final int german = 2131951879;
        public static final int getting_results = 2131951880;
        public static final int give_permission = 2131951881;
        public static final int google_api_key = 2131951882;
        public static final int google_app_id = 2131951883;
        public static final int google_crash_reporting_api_key = 2131951884;
        public static final int google_storage_bucket = 2131951885;
        public static final int hint_email = 2131951887;
        public static final int hint_search = 2131951888;
        public static final int history_is_cleared = 2131951889;
        public static final int internet_required_warning = 2131951891;
        public static final int language = 2131951893;
        public static final int loading = 2131951894;
        public static final int message = 2131951932;
        public static final int monthly_sub = 2131951933;
        public static final int more_results_option = 2131951934;
        public static final int more_results_title = 2131951935;
        public static final int name = 2131951998;
        public static final int name_surname = 2131951999;
        public static final int no = 2131952003;
        public static final int no_result_found = 2131952004;
        public static final int off = 2131952009;
        public static final int okay = 2131952017;
        public static final int on = 2131952018;
        public static final int open_file = 2131952019;
        public static final int press_back_once_more_to_exit = 2131952026;
        public static final int project_id = 2131952027;
        public static final int purchase = 2131952028;
        public static final int purchase_details = 2131952029;
        public static final int restore_purchase = 2131952030;
        public static final int restore_purchase_alert_message = 2131952031;
        public static final int restore_purchase_dialog_message = 2131952032;
        public static final int search_in_sylavan = 2131952040;
        public static final int select_a_language_for_voice_recognition = 2131952045;
        public static final int send = 2131952046;
        public static final int sending_feedback = 2131952047;
        public static final int set_default = 2131952048;
        public static final int share = 2131952049;
        public static final int show_keyboard = 2131952050;
        public static final int spanish = 2131952053;
        public static final int speech_recognition = 2131952054;
        public static final int subscribe = 2131952056;
        public static final int subscribe_type = 2131952057;
        public static final int subscriptions = 2131952058;
        public static final int successfully_purchased = 2131952059;
        public static final int this_item_cannot_be_added_to_favourites = 2131952061;
        public static final int toast_keyboard_will_be_hidden = 2131952062;
        public static final int toast_keyboard_will_pop_up = 2131952063;
        public static final int toast_timeout = 2131952064;
        public static final int translate = 2131952065;
        public static final int try_again = 2131952066;
        public static final int try_search_online = 2131952067;
        public static final int turkish = 2131952217;
        public static final int turn_up_volume_toast = 2131952218;
        public static final int ui_lang_device_default = 2131952219;
        public static final int ui_lang_english = 2131952220;
        public static final int ui_lang_turkish = 2131952221;
        public static final int ui_language = 2131952222;
        public static final int ui_language_desc = 2131952223;
        public static final int unable_to_launch_play_store = 2131952224;
        public static final int unable_to_open = 2131952225;
        public static final int user_canceled_purchase = 2131952226;
        public static final int version = 2131952229;
        public static final int voice_recognition_results = 2131952230;
        public static final int voice_recognizer_dialog_positive = 2131952231;
        public static final int voice_recognizer_not_present = 2131952232;
        public static final int voice_recognizer_required = 2131952233;
        public static final int voice_search_default_cleared = 2131952234;
        public static final int voice_search_default_text = 2131952235;
        public static final int we_got_the_feedback = 2131952237;
        public static final int yes = 2131952238;
        public static final int yg_video_quality_default = 2131952239;
        public static final int yg_video_quality_high = 2131952240;
        public static final int yg_video_quality_low = 2131952241;
        public static final int yg_video_quality_medium = 2131952242;
        public static final int you_have_subscription_since_date = 2131952243;
        public static final int youglish_video_quality = 2131952244;
        public static final int your_device_does_not_support_inapp_billing = 2131952245;

        private string() {
        }
    }

    public static final class anim {
        public static final int fab_close = 2130771996;
        public static final int fab_open = 2130771997;
        public static final int gorun = 2130771999;
        public static final int kaybol = 2130772000;
        public static final int rotate_backward = 2130772014;
        public static final int rotate_forward = 2130772015;
        public static final int slide_in_left = 2130772016;
        public static final int slide_in_right = 2130772017;
        public static final int slide_out_left = 2130772018;
        public static final int slide_out_right = 2130772019;

        private anim() {
        }
    }

    public static final class id {
        public static final int action_about = 2131361845;
        public static final int action_exit = 2131361856;
        public static final int action_favourite = 2131361857;
        public static final int action_feedback = 2131361858;
        public static final int action_remove_ads = 2131361865;
        public static final int action_settings = 2131361866;
        public static final int auto_complete_text_view = 2131361956;
        public static final int banner_relative_layout = 2131361964;
        public static final int button_send_feedback = 2131361978;
        public static final int cambly_webview = 2131361980;
        public static final int category_layout_item = 2131361983;
        public static final int clear_button = 2131361995;
        public static final int clear_item = 2131361996;
        public static final int dict_lang_item = 2131362034;
        public static final int dummy = 2131362048;
        public static final int edit_text_email = 2131362054;
        public static final int edit_text_message = 2131362055;
        public static final int edit_text_name = 2131362056;
        public static final int en_de_item = 2131362060;
        public static final int en_es_item = 2131362061;
        public static final int en_fr_item = 2131362062;
        public static final int en_tr_item = 2131362063;
        public static final int excel_item = 2131362069;
        public static final int fab_corner_you_glish = 2131362122;
        public static final int fab_listen = 2131362123;
        public static final int fab_listen_au = 2131362124;
        public static final int fab_listen_close = 2131362125;
        public static final int fab_listen_uk = 2131362126;
        public static final int fab_listen_us = 2131362127;
        public static final int fab_you_glish = 2131362128;
        public static final int fav_border_item = 2131362130;
        public static final int fav_filled_item = 2131362131;
        public static final int feedbackRelativeLayout = 2131362132;
        public static final int head_relative_layout = 2131362159;
        public static final int history_menu_item = 2131362162;
        public static final int info_sub_type = 2131362178;
        public static final int info_text_view = 2131362179;
        public static final int languageFlagImageView = 2131362190;
        public static final int languageNodeTextView = 2131362191;
        public static final int main_header_layout = 2131362208;
        public static final int main_layout_item = 2131362209;
        public static final int more_menu_item = 2131362246;
        public static final int more_results_info_text_view = 2131362247;
        public static final int recycler_view = 2131362328;
        public static final int restore_button = 2131362331;
        public static final int result_frame = 2131362332;
        public static final int result_item_text_view = 2131362333;
        public static final int search_button = 2131362360;
        public static final int search_item = 2131362364;
        public static final int source_frame = 2131362400;
        public static final int source_item_text_view = 2131362401;
        public static final int spinner_ui_language = 2131362406;
        public static final int spinner_youglish_quality = 2131362407;
        public static final int sub_button = 2131362427;
        public static final int sub_scroll_view = 2131362428;
        public static final int sub_spinner = 2131362429;
        public static final int subscription_info = 2131362432;
        public static final int switch_accent = 2131362435;
        public static final int switch_auto_complete = 2131362436;
        public static final int switch_dark_mode = 2131362437;
        public static final int switch_keyboard = 2131362438;
        public static final int syn_item = 2131362439;
        public static final int textViewEmail = 2131362462;
        public static final int textViewInfo = 2131362463;
        public static final int textViewMessage = 2131362464;
        public static final int textViewName = 2131362465;
        public static final int textViewUILang = 2131362466;
        public static final int textViewVersion = 2131362467;
        public static final int textViewYouGlishQuality = 2131362468;
        public static final int text_view_ui_lang_desc = 2131362472;
        public static final int title_flag_image = 2131362483;
        public static final int title_text_view = 2131362485;
        public static final int voice_button = 2131362558;
        public static final int youglish_webview = 2131362566;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131558428;
        public static final int activity_feedback = 2131558430;
        public static final int activity_history = 2131558431;
        public static final int activity_main = 2131558432;
        public static final int activity_more_results = 2131558433;
        public static final int activity_purchase = 2131558434;
        public static final int activity_settings = 2131558435;
        public static final int activity_youglish = 2131558436;
        public static final int history_item = 2131558486;
        public static final int languages_row_template = 2131558488;
        public static final int main_page_result_item = 2131558495;
        public static final int more_page_result_item = 2131558529;
        public static final int ui_languages_row_template = 2131558608;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131689473;
        public static final int secondary = 2131689475;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int data = 2131886083;
        public static final int words = 2131886088;

        private raw() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017194;
        public static final int AppThemeDark = 2132017195;
        public static final int DarkTextView = 2132017472;
        public static final int LightTextView = 2132017506;
        public static final int MyWindowDarkTheme = 2132017527;
        public static final int MyWindowLightTheme = 2132017528;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132148225;
        public static final int provider_paths = 2132148226;

        private xml() {
        }
    }
}
