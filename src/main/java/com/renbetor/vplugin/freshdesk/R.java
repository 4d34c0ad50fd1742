package com.renbetor.vplugin.freshdesk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int contact_support = 2131165364;
        public static int ic_close_selector = 2131165386;
        public static int ic_goback_selector = 2131165387;
        public static int ic_menu_back = 2131165395;
        public static int ic_menu_back_pressed = 2131165396;
        public static int ic_menu_close = 2131165397;
        public static int ic_menu_close_pressed = 2131165398;
        public static int icon_help = 2131165408;
    }

    public static final class id {
        private id() {
        }

        public static int btn_close = 2131230819;
        public static int btn_goback = 2131230820;
        public static int contact_us = 2131230857;
        public static int progressBar = 2131231101;
        public static int webview = 2131231241;
    }

    public static final class layout {
        private layout() {
        }

        public static int zdesk_webview_dialog = 2131427466;
    }

    public static final class string {
        private string() {
        }

        public static int contact_customer_service = 2131755122;
    }
}
