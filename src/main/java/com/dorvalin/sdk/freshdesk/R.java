package com.dorvalin.sdk.freshdesk;

public final class R {

  private R() {
  }

  public static final class color {

    public static int E900 = 2131034112;

    public static int black = 2131034146;

    public static int black_overlay = 2131034147;

    public static int purple_200 = 2131034911;

    public static int purple_700 = 2131034912;

    public static int teal_200 = 2131034926;

    public static int teal_700 = 2131034927;

    public static int white = 2131034933;

    private color() {
    }
  }

  public static final class drawable {

    public static int bg_retry_button = 2131165310;

    public static int ic_launcher_background = 2131165390;

    public static int ic_launcher_foreground = 2131165391;

    public static int ic_no_network = 2131165403;

    public static int ic_something_went_wrong = 2131165407;

    private drawable() {
    }
  }

  public static final class id {

    public static int fd_sdk_webview = 2131230915;

    public static int flWebViewContainer = 2131230926;

    public static int navigationBar = 2131231048;

    public static int progressBar = 2131231101;

    public static int rootContainer = 2131231114;

    public static int statusBar = 2131231169;

    private id() {
    }
  }

  public static final class layout {

    public static int activity_web_widget = 2131427356;

    private layout() {
    }
  }

  public static final class mipmap {

    public static int ic_launcher = 2131558402;

    public static int ic_launcher_round = 2131558403;

    private mipmap() {
    }
  }

  public static final class string {

    public static int account_suspend_message = 2131755051;

    public static int app_name = 2131755055;

    public static int choose_an_action = 2131755075;

    public static int err_no_network = 2131755128;

    public static int fd_sdk_support_message_title = 2131755138;

    public static int network_name_err = 2131755262;

    public static int properties_update_jwt_enforced_error = 2131755282;

    public static int reset_user_failed = 2131755283;

    public static int reset_user_success = 2131755284;

    public static int retry = 2131755285;

    private string() {
    }
  }

  public static final class style {

    public static int Theme_Sdk = 2131821186;

    private style() {
    }
  }

  public static final class xml {

    public static int backup_rules = 2131951617;

    public static int data_extraction_rules = 2131951619;

    public static int file_provider_paths = 2131951620;

    private xml() {
    }
  }
}
