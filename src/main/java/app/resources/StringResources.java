/*
 * Holds integer IDs that ErrorMessages passes to Context.getString to load user-facing texts.
 * Entries are listed alphabetically by name, and their values ascend in that same order. Most
 * fields are compile-time constants; the three err_ fields are blank finals set in the static
 * block, so callers read them at run time instead of having the numbers inlined.
 */
package app.resources;

/**
 * Sammelt die IDs der String-Ressourcen.
 */
public final class StringResources {

    /**
     * The 27 abc_ entries take consecutive values from 2131755011 to 2131755037, one per name in
     * listed order.
     */
    public static final int abc_action_bar_home_description = 2131755011;
    public static final int abc_action_bar_up_description = 2131755012;
    public static final int abc_action_menu_overflow_description = 2131755013;
    public static final int abc_action_mode_done = 2131755014;
    public static final int abc_activity_chooser_view_see_all = 2131755015;
    public static final int abc_activitychooserview_choose_application = 2131755016;
    public static final int abc_capital_off = 2131755017;
    public static final int abc_capital_on = 2131755018;
    public static final int abc_menu_alt_shortcut_label = 2131755019;
    public static final int abc_menu_ctrl_shortcut_label = 2131755020;
    public static final int abc_menu_delete_shortcut_label = 2131755021;
    public static final int abc_menu_enter_shortcut_label = 2131755022;
    public static final int abc_menu_function_shortcut_label = 2131755023;
    public static final int abc_menu_meta_shortcut_label = 2131755024;
    public static final int abc_menu_shift_shortcut_label = 2131755025;
    public static final int abc_menu_space_shortcut_label = 2131755026;
    public static final int abc_menu_sym_shortcut_label = 2131755027;
    public static final int abc_prepend_shortcut_label = 2131755028;
    public static final int abc_search_hint = 2131755029;
    public static final int abc_searchview_description_clear = 2131755030;
    public static final int abc_searchview_description_query = 2131755031;
    public static final int abc_searchview_description_search = 2131755032;
    public static final int abc_searchview_description_submit = 2131755033;
    public static final int abc_searchview_description_voice = 2131755034;
    public static final int abc_shareactionprovider_share_with = 2131755035;
    public static final int abc_shareactionprovider_share_with_application = 2131755036;
    public static final int abc_toolbar_collapse_description = 2131755037;
    /**
     * app_name and button_confirm stand alone, each with its own value rather than part of a
     * consecutive run.
     */
    public static final int app_name = 2131755075;
    public static final int button_confirm = 2131755102;
    /**
     * The 15 common_google_play_services_ entries run consecutively from 2131755166 to 2131755180.
     * The following common_open_on_phone and the two common_signin entries continue that run up to
     * 2131755183.
     */
    public static final int common_google_play_services_enable_button = 2131755166;
    public static final int common_google_play_services_enable_text = 2131755167;
    public static final int common_google_play_services_enable_title = 2131755168;
    public static final int common_google_play_services_install_button = 2131755169;
    public static final int common_google_play_services_install_text = 2131755170;
    public static final int common_google_play_services_install_title = 2131755171;
    public static final int common_google_play_services_notification_channel_name = 2131755172;
    public static final int common_google_play_services_notification_ticker = 2131755173;
    public static final int common_google_play_services_unknown_issue = 2131755174;
    public static final int common_google_play_services_unsupported_text = 2131755175;
    public static final int common_google_play_services_update_button = 2131755176;
    public static final int common_google_play_services_update_text = 2131755177;
    public static final int common_google_play_services_update_title = 2131755178;
    public static final int common_google_play_services_updating_text = 2131755179;
    public static final int common_google_play_services_wear_update_text = 2131755180;
    public static final int common_open_on_phone = 2131755181;
    public static final int common_signin_button_text = 2131755182;
    public static final int common_signin_button_text_long = 2131755183;
    /**
     * dialog_title_info is the last compile-time constant before the three err_ fields. Its value
     * is below theirs, keeping the ascending order.
     */
    public static final int dialog_title_info = 2131755243;
    /**
     * Blank static finals: Java requires each to be assigned exactly once in a static initializer.
     * Because they are not constant expressions, they cannot appear as switch case labels, and
     * reading one triggers this class's initialization first.
     */
    public static final int err_no_connection;
    public static final int err_session_timeout;
    public static final int err_technical_error;
    /**
     * The six mission_system_ entries hold consecutive values 2131755517 through 2131755522.
     */
    public static final int mission_system_feature_camera = 2131755517;
    public static final int mission_system_feature_camera_title = 2131755518;
    public static final int mission_system_feature_gps = 2131755519;
    public static final int mission_system_feature_gps_title = 2131755520;
    public static final int mission_system_feature_telefon_title = 2131755521;
    public static final int mission_system_telefon_gps = 2131755522;
    /**
     * The six permission_denied_ entries hold consecutive values 2131755619 through 2131755624.
     */
    public static final int permission_denied_camera = 2131755619;
    public static final int permission_denied_contacts = 2131755620;
    public static final int permission_denied_fingerprint = 2131755621;
    public static final int permission_denied_location = 2131755622;
    public static final int permission_denied_storage = 2131755623;
    public static final int permission_denied_telefon = 2131755624;
    /**
     * search_menu_title and status_bar_notification_info_overflow are standalone values between
     * the permission and validation runs.
     */
    public static final int search_menu_title = 2131755705;
    public static final int status_bar_notification_info_overflow = 2131755744;
    /**
     * The 21 validation_error_ entries run consecutively from 2131755821 to 2131755841 in name
     * order. Each _anonymous variant directly follows its base name with the next value.
     */
    public static final int validation_error_article_unbestimmt_genitiv = 2131755821;
    public static final int validation_error_fragment_and = 2131755822;
    public static final int validation_error_fragment_greater_then = 2131755823;
    public static final int validation_error_fragment_greater_then_or_equal = 2131755824;
    public static final int validation_error_fragment_less_then = 2131755825;
    public static final int validation_error_fragment_less_then_or_equal = 2131755826;
    public static final int validation_error_invalid_format = 2131755827;
    public static final int validation_error_invalid_format_anonymous = 2131755828;
    public static final int validation_error_invalid_length = 2131755829;
    public static final int validation_error_invalid_length_anonymous = 2131755830;
    public static final int validation_error_invalid_length_range = 2131755831;
    public static final int validation_error_invalid_length_range_anonymous = 2131755832;
    public static final int validation_error_invalid_range = 2131755833;
    public static final int validation_error_invalid_range_anonymous = 2131755834;
    public static final int validation_error_required_selection = 2131755835;
    public static final int validation_error_required_selection_anonymous = 2131755836;
    public static final int validation_error_required_value = 2131755837;
    public static final int validation_error_required_value_anonymous = 2131755838;
    public static final int validation_error_suffix_genitiv = 2131755839;
    public static final int validation_error_too_short = 2131755840;
    public static final int validation_error_too_short_anonymous = 2131755841;

    static {
        // Assigns the three error IDs as 2131755263 to 2131755265, which sit between
        // dialog_title_info and the mission_system_ run. getErrorMessage uses err_session_timeout
        // for result code 300. getThrottledErrorMessage uses err_technical_error when a network is
        // available and err_no_connection otherwise. Removing any assignment here fails
        // compilation, and a second assignment is also rejected.
        err_no_connection = 2131755263;
        err_session_timeout = 2131755264;
        err_technical_error = 2131755265;
    }

}
