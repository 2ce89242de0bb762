package com.example.modulescanner;

public final class R {
    public static final class array {
        public static final int country_codes = 2131427328;
        public static final int preferences_front_light_options = 2131427329;
        public static final int preferences_front_light_values = 2131427330;
    }
    public static final class color {
        public static final int possible_result_points = 2131296259;
        public static final int qrcode_square_corner = 2131296261;
        public static final int result_view = 2131296262;
        public static final int viewfinder_frame = 2131296266;
        public static final int viewfinder_mask = 2131296267;
    }
    public static final class drawable {
        public static final int mm_title_back_btn = 2130837511;
        public static final int mm_title_back_focused = 2130837512;
        public static final int mm_title_back_normal = 2130837513;
        public static final int mm_title_back_pressed = 2130837514;
        public static final int mmtitle_bg_alpha = 2130837515;
        public static final int qr_scan_line = 2130837526;
        public static final int scan_flashlight = 2130837527;
        public static final int scan_flashlight_normal = 2130837528;
        public static final int scan_flashlight_pressed = 2130837529;
    }
    public static final class id {
        public static final int about_version_code = 2131492864;
        public static final int auto_focus = 2131492865;
        public static final int button1 = 2131492896;
        public static final int button_back = 2131492899;
        public static final int cancelView = 2131492892;
        public static final int capture_flashlight = 2131492894;
        public static final int capture_top_hint = 2131492893;
        public static final int decode = 2131492866;
        public static final int decode_failed = 2131492867;
        public static final int decode_succeeded = 2131492868;
        public static final int encode_failed = 2131492869;
        public static final int encode_succeeded = 2131492870;
        public static final int gridview = 2131492871;
        public static final int include1 = 2131492895;
        public static final int launch_product_query = 2131492872;
        public static final int preview_view = 2131492890;
        public static final int qrcode_bitmap = 2131492898;
        public static final int quit = 2131492875;
        public static final int restart_preview = 2131492876;
        public static final int result = 2131492897;
        public static final int return_scan_result = 2131492877;
        public static final int search_book_contents_failed = 2131492878;
        public static final int search_book_contents_succeeded = 2131492879;
        public static final int split = 2131492880;
        public static final int textview_title = 2131492900;
        public static final int viewfinder_view = 2131492891;
        public static final int webview = 2131492884;
    }
    public static final class layout {
        public static final int activity_capture = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int activity_title = 2130903042;
    }
    public static final class raw {
        public static final int beep = 2131034112;
    }
    public static final class string {
        public static final int app_name = 2131099655;
        public static final int hello_world = 2131099667;
        public static final int menu_settings = 2131099670;
        public static final int msg_bulk_mode_scanned = 2131099671;
        public static final int msg_camera_framework_bug = 2131099672;
        public static final int msg_default_format = 2131099673;
        public static final int msg_default_meta = 2131099674;
        public static final int msg_default_mms_subject = 2131099675;
        public static final int msg_default_status = 2131099676;
        public static final int msg_default_time = 2131099677;
        public static final int msg_default_type = 2131099678;
        public static final int msg_encode_contents_failed = 2131099679;
        public static final int msg_error = 2131099680;
        public static final int msg_google_books = 2131099681;
        public static final int msg_google_product = 2131099682;
        public static final int msg_intent_failed = 2131099683;
        public static final int msg_invalid_value = 2131099684;
        public static final int msg_redirect = 2131099685;
        public static final int msg_sbc_book_not_searchable = 2131099686;
        public static final int msg_sbc_failed = 2131099687;
        public static final int msg_sbc_no_page_returned = 2131099688;
        public static final int msg_sbc_page = 2131099689;
        public static final int msg_sbc_results = 2131099690;
        public static final int msg_sbc_searching_book = 2131099691;
        public static final int msg_sbc_snippet_unavailable = 2131099692;
        public static final int msg_share_explanation = 2131099693;
        public static final int msg_share_text = 2131099694;
        public static final int msg_sure = 2131099695;
        public static final int msg_unmount_usb = 2131099696;
        public static final int preferences_actions_title = 2131099701;
        public static final int preferences_auto_focus_title = 2131099702;
        public static final int preferences_auto_open_web_title = 2131099703;
        public static final int preferences_bulk_mode_summary = 2131099704;
        public static final int preferences_bulk_mode_title = 2131099705;
        public static final int preferences_copy_to_clipboard_title = 2131099706;
        public static final int preferences_custom_product_search_summary = 2131099707;
        public static final int preferences_custom_product_search_title = 2131099708;
        public static final int preferences_decode_1D_industrial_title = 2131099709;
        public static final int preferences_decode_1D_product_title = 2131099710;
        public static final int preferences_decode_Aztec_title = 2131099711;
        public static final int preferences_decode_Data_Matrix_title = 2131099712;
        public static final int preferences_decode_PDF417_title = 2131099713;
        public static final int preferences_decode_QR_title = 2131099714;
        public static final int preferences_device_bug_workarounds_title = 2131099715;
        public static final int preferences_disable_barcode_scene_mode_title = 2131099716;
        public static final int preferences_disable_continuous_focus_summary = 2131099717;
        public static final int preferences_disable_continuous_focus_title = 2131099718;
        public static final int preferences_disable_exposure_title = 2131099719;
        public static final int preferences_disable_metering_title = 2131099720;
        public static final int preferences_front_light_auto = 2131099721;
        public static final int preferences_front_light_off = 2131099722;
        public static final int preferences_front_light_on = 2131099723;
        public static final int preferences_front_light_summary = 2131099724;
        public static final int preferences_front_light_title = 2131099725;
        public static final int preferences_general_title = 2131099726;
        public static final int preferences_invert_scan_summary = 2131099727;
        public static final int preferences_invert_scan_title = 2131099728;
        public static final int preferences_name = 2131099729;
        public static final int preferences_orientation_title = 2131099730;
        public static final int preferences_play_beep_title = 2131099731;
        public static final int preferences_remember_duplicates_summary = 2131099732;
        public static final int preferences_remember_duplicates_title = 2131099733;
        public static final int preferences_result_title = 2131099734;
        public static final int preferences_scanning_title = 2131099735;
        public static final int preferences_search_country = 2131099736;
        public static final int preferences_supplemental_summary = 2131099737;
        public static final int preferences_supplemental_title = 2131099738;
        public static final int preferences_vibrate_title = 2131099739;
        public static final int result_address_book = 2131099741;
        public static final int result_calendar = 2131099742;
        public static final int result_email_address = 2131099743;
        public static final int result_geo = 2131099744;
        public static final int result_isbn = 2131099745;
        public static final int result_product = 2131099746;
        public static final int result_sms = 2131099747;
        public static final int result_tel = 2131099748;
        public static final int result_text = 2131099749;
        public static final int result_uri = 2131099750;
        public static final int result_wifi = 2131099751;
        public static final int sbc_name = 2131099752;
        public static final int scan_text = 2131099753;
        public static final int wifi_changing_network = 2131099756;
    }
    public static final class xml {
        public static final int preferences = 2130968576;
    }
}
