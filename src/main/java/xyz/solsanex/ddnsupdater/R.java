package xyz.solsanex.ddnsupdater;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
    }
    public static final class color {
        private color() {}
        public static int black = 0x7f060021;
        public static int purple_200 = 0x7f06004c;
        public static int purple_500 = 0x7f06004d;
        public static int purple_700 = 0x7f06004e;
        public static int teal_200 = 0x7f06005b;
        public static int teal_700 = 0x7f06005c;
        public static int white = 0x7f060061;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f08005e;
        public static int ic_launcher_foreground = 0x7f08005f;
        public static int refresh_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 0x7f08006d;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_background = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int ic_launcher_monochrome = 0x7f0d0003;
    }
    public static final class string {
        private string() {}
        public static int about_app = 0x7f0e001b;
        public static int about_app_title = 0x7f0e001c;
        public static int account_id = 0x7f0e001d;
        public static int add_host = 0x7f0e001e;
        public static int add_new_host = 0x7f0e001f;
        public static int app_description = 0x7f0e0021;
        public static int app_name = 0x7f0e0022;
        public static int author = 0x7f0e0023;
        public static int author_name = 0x7f0e0024;
        public static int author_website = 0x7f0e0025;
        public static int battery_optimization_prompt = 0x7f0e0027;
        public static int cancel = 0x7f0e002f;
        public static int clear = 0x7f0e0030;
        public static int clear_logs = 0x7f0e0031;
        public static int close = 0x7f0e0032;
        public static int confirm_clear_logs_message = 0x7f0e0035;
        public static int confirm_clear_logs_title = 0x7f0e0036;
        public static int current_ip = 0x7f0e0037;
        public static int current_ipv6 = 0x7f0e0038;
        public static int custom_url_placeholders = 0x7f0e0039;
        public static int dark_mode = 0x7f0e003a;
        public static int delete = 0x7f0e003d;
        public static int dns_api = 0x7f0e003e;
        public static int domain = 0x7f0e003f;
        public static int edit = 0x7f0e0041;
        public static int enable_logging = 0x7f0e0042;
        public static int enable_worker = 0x7f0e0043;
        public static int host_error = 0x7f0e0044;
        public static int host_last_response = 0x7f0e0045;
        public static int host_last_update = 0x7f0e0046;
        public static int host_name = 0x7f0e0047;
        public static int host_no_change = 0x7f0e0048;
        public static int host_ok = 0x7f0e0049;
        public static int ip_and_dns = 0x7f0e004c;
        public static int ipv4_api = 0x7f0e004d;
        public static int ipv6_api = 0x7f0e004e;
        public static int load_more = 0x7f0e004f;
        public static int logging_disabled_message = 0x7f0e0050;
        public static int n_a = 0x7f0e0093;
        public static int ok = 0x7f0e0096;
        public static int other = 0x7f0e0097;
        public static int please_choose = 0x7f0e0098;
        public static int qs_subtitle = 0x7f0e0099;
        public static int repo = 0x7f0e009c;
        public static int setting_network_interface = 0x7f0e009f;
        public static int settings = 0x7f0e00a0;
        public static int show_info = 0x7f0e00a1;
        public static int source_code = 0x7f0e00a3;
        public static int status = 0x7f0e00a7;
        public static int tap_to_get_current_ip = 0x7f0e00ab;
        public static int theme = 0x7f0e00ad;
        public static int token = 0x7f0e00ae;
        public static int tools = 0x7f0e00af;
        public static int update_all_hosts = 0x7f0e00b2;
        public static int update_host = 0x7f0e00b3;
        public static int updating_ips = 0x7f0e00b4;
        public static int url = 0x7f0e00b5;
        public static int use_dynamic_colors_material_you = 0x7f0e00b6;
        public static int username = 0x7f0e00b7;
        public static int version = 0x7f0e00b8;
        public static int worker_interval = 0x7f0e00b9;
        public static int zone_id = 0x7f0e00ba;
    }
    public static final class style {
        private style() {}
        public static int Theme_DDNSUpdater = 0x7f0f010e;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;
    }
}
