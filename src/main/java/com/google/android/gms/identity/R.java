package com.google.android.gms.identity;

public final class R
{
  public static final class attr
  {
    public static final int circleCrop = 2130772065;
    public static final int imageAspectRatio = 2130772064;
    public static final int imageAspectRatioAdjust = 2130772063;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131623974;
    public static final int common_signin_btn_dark_text_default = 2131623975;
    public static final int common_signin_btn_dark_text_disabled = 2131623976;
    public static final int common_signin_btn_dark_text_focused = 2131623977;
    public static final int common_signin_btn_dark_text_pressed = 2131623978;
    public static final int common_signin_btn_default_background = 2131623979;
    public static final int common_signin_btn_light_text_default = 2131623980;
    public static final int common_signin_btn_light_text_disabled = 2131623981;
    public static final int common_signin_btn_light_text_focused = 2131623982;
    public static final int common_signin_btn_light_text_pressed = 2131623983;
    public static final int common_signin_btn_text_dark = 2131624082;
    public static final int common_signin_btn_text_light = 2131624083;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837581;
    public static final int common_ic_googleplayservices = 2130837582;
    public static final int common_signin_btn_icon_dark = 2130837583;
    public static final int common_signin_btn_icon_disabled_dark = 2130837584;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837585;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837586;
    public static final int common_signin_btn_icon_disabled_light = 2130837587;
    public static final int common_signin_btn_icon_focus_dark = 2130837588;
    public static final int common_signin_btn_icon_focus_light = 2130837589;
    public static final int common_signin_btn_icon_light = 2130837590;
    public static final int common_signin_btn_icon_normal_dark = 2130837591;
    public static final int common_signin_btn_icon_normal_light = 2130837592;
    public static final int common_signin_btn_icon_pressed_dark = 2130837593;
    public static final int common_signin_btn_icon_pressed_light = 2130837594;
    public static final int common_signin_btn_text_dark = 2130837595;
    public static final int common_signin_btn_text_disabled_dark = 2130837596;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837597;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837598;
    public static final int common_signin_btn_text_disabled_light = 2130837599;
    public static final int common_signin_btn_text_focus_dark = 2130837600;
    public static final int common_signin_btn_text_focus_light = 2130837601;
    public static final int common_signin_btn_text_light = 2130837602;
    public static final int common_signin_btn_text_normal_dark = 2130837603;
    public static final int common_signin_btn_text_normal_light = 2130837604;
    public static final int common_signin_btn_text_pressed_dark = 2130837605;
    public static final int common_signin_btn_text_pressed_light = 2130837606;
    public static final int ic_plusone_medium_off_client = 2130838504;
    public static final int ic_plusone_small_off_client = 2130838505;
    public static final int ic_plusone_standard_off_client = 2130838506;
    public static final int ic_plusone_tall_off_client = 2130838507;
  }

  public static final class id
  {
    public static final int adjust_height = 2131689516;
    public static final int adjust_width = 2131689517;
    public static final int none = 2131689488;
    public static final int normal = 2131689484;
    public static final int wrap_content = 2131689527;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131492869;
  }

  public static final class raw
  {
  }

  public static final class string
  {
    public static final int auth_google_play_services_client_facebook_display_name = 2131230791;
    public static final int auth_google_play_services_client_google_display_name = 2131230792;
    public static final int common_android_wear_notification_needs_update_text = 2131230749;
    public static final int common_android_wear_update_text = 2131230750;
    public static final int common_android_wear_update_title = 2131230751;
    public static final int common_google_play_services_api_unavailable_text = 2131230752;
    public static final int common_google_play_services_enable_button = 2131230753;
    public static final int common_google_play_services_enable_text = 2131230754;
    public static final int common_google_play_services_enable_title = 2131230755;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230756;
    public static final int common_google_play_services_install_button = 2131230757;
    public static final int common_google_play_services_install_text_phone = 2131230758;
    public static final int common_google_play_services_install_text_tablet = 2131230759;
    public static final int common_google_play_services_install_title = 2131230760;
    public static final int common_google_play_services_invalid_account_text = 2131230761;
    public static final int common_google_play_services_invalid_account_title = 2131230762;
    public static final int common_google_play_services_needs_enabling_title = 2131230763;
    public static final int common_google_play_services_network_error_text = 2131230764;
    public static final int common_google_play_services_network_error_title = 2131230765;
    public static final int common_google_play_services_notification_needs_update_title = 2131230766;
    public static final int common_google_play_services_notification_ticker = 2131230767;
    public static final int common_google_play_services_sign_in_failed_text = 2131230768;
    public static final int common_google_play_services_sign_in_failed_title = 2131230769;
    public static final int common_google_play_services_unknown_issue = 2131230770;
    public static final int common_google_play_services_unsupported_text = 2131230771;
    public static final int common_google_play_services_unsupported_title = 2131230772;
    public static final int common_google_play_services_update_button = 2131230773;
    public static final int common_google_play_services_update_text = 2131230774;
    public static final int common_google_play_services_update_title = 2131230775;
    public static final int common_google_play_services_updating_text = 2131230776;
    public static final int common_google_play_services_updating_title = 2131230777;
    public static final int common_open_on_phone = 2131230778;
    public static final int common_signin_button_text = 2131230779;
    public static final int common_signin_button_text_long = 2131230780;
  }

  public static final class style
  {
  }

  public static final class styleable
  {
    public static final int[] LoadingImageView = { 2130772063, 2130772064, 2130772065 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
