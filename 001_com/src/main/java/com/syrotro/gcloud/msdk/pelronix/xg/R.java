package com.syrotro.gcloud.msdk.pelronix.xg;

public final class R {

    private R() {}

    public static final class color {

        public static final int emui_color_gray_1 = 2131034177;

        public static final int emui_color_gray_10 = 2131034178;

        public static final int emui_color_gray_7 = 2131034179;

        private color() {}

    }

    public static final class drawable {

        public final static int stat_sys_third_app_notify = 2131165397;
        
        private drawable() {}
    }

    public static final class id {
        public static final int enable_service_text = 2131230799;

        private id() {}

    }

    public static final class layout {

        public static final int activity_endisable_service = 2131361820;

        public static final int hwpush_trans_activity = 2131361831;

        private layout() {}

    }

    public static final class string {


        public static final int app_name = 2131558441;

        public final static int hms_apk_not_installed_hints = 2131558455;

        public final static int hms_bindfaildlg_message = 2131558456;

        public final static int hms_bindfaildlg_title = 2131558457;

        public final static int hms_confirm = 2131558458;

        public final static int hms_is_spoof = 2131558459;

        public final static int hms_push_channel = 2131558460;

        public static final int hms_spoof_hints = 2131558461;

        public static final int push_cat_body = 2131558516;

        public static final int push_cat_head = 2131558517;

        private string() {}

    }

    public static final class style {

        public static final int Base_Translucent = 2131624097;

        private style() {}

    }

}
