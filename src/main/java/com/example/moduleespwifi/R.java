package com.example.moduleespwifi;

public final class R {
    public static final class string {
        public static final int about_app_version = 2131099653;
        public static final int about_esptouch_version = 2131099654;
        public static final int app_name = 2131099655;
        public static final int bssid_title = 2131099657;
        public static final int configure_result_failed = 2131099659;
        public static final int configure_result_failed_port = 2131099660;
        public static final int configure_result_success = 2131099661;
        public static final int configure_result_success_item = 2131099662;
        public static final int configure_wifi_change_message = 2131099663;
        public static final int configuring_message = 2131099664;
        public static final int confirm = 2131099665;
        public static final int device_count_title = 2131099666;
        public static final int location_disable_message = 2131099668;
        public static final int menu_item_about = 2131099669;
        public static final int no_wifi_connection = 2131099697;
        public static final int package_broadcast = 2131099698;
        public static final int package_multicast = 2131099699;
        public static final int password_title = 2131099700;
        public static final int ssid_title = 2131099754;
        public static final int wifi_5g_message = 2131099755;
    }
}
