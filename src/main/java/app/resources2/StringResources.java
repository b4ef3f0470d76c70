/*
 * Maps string resource names to int identifiers through public static final fields; callers pass
 * these numbers elsewhere to get the actual text. Literal-initialized fields are compile-time
 * constants and are copied into every reader. The many blank finals, among them ok, yes, no and
 * most tan_input_ fields, are set in the static block, so their values are read through this class
 * at run time after it is initialized. No field changes after that.
 */
package app.resources2;

/**
 *  Resource Class For StringResources
 */
public final class StringResources {
    /**
     * Literal constant, inlined into readers; a changed value takes effect only in recompiled
     * readers.
     */
    public static final int app_name = 2131755075;
    public static final int button_confirm = 2131755102;
    /**
     * Blank final set in the static block, unlike its neighbours abort and next, which are
     * literals; so abort can be a switch case label but ok cannot.
     */
    public static final int ok;
    public static final int abort = 2131755038;
    public static final int next = 2131755560;
    /**
     * Most tan_input_ fields are blank finals; tan_input_title and tan_input_tan are the
     * exceptions and are literals.
     */
    public static final int tan_input_step;
    public static final int tan_input_button_confirm;
    public static final int alert_cancel_tan;
    public static final int alert_cancel_sms_code;
    /**
     * Literal 2131755767, which directly follows tan_input_tan (2131755766) and tan_input_step
     * (2131755765, set in the static block).
     */
    public static final int tan_input_title = 2131755767;
    /**
     * The manual fields get consecutive values from 2131755749 to 2131755754; note stepi
     * (2131755753) comes before stepn (2131755754) numerically, even though stepn is declared
     * first.
     */
    public static final int tan_input_manual_startcode;
    public static final int tan_input_manual_step1;
    public static final int tan_input_manual_step2;
    public static final int tan_input_manual_step3;
    public static final int tan_input_manual_stepn;
    public static final int tan_input_manual_stepi;
    /**
     * The optic steps run consecutively from 2131755755 to 2131755761, with step four split into
     * three separate fields.
     */
    public static final int tan_input_optic_step1;
    public static final int tan_input_optic_step2;
    public static final int tan_input_optic_step3;
    public static final int tan_input_optic_step4_1;
    public static final int tan_input_optic_step4_2;
    public static final int tan_input_optic_step4_3;
    public static final int tan_input_optic_step5;
    public static final int tan_input_photo_step1;
    public static final int tan_input_photo_step2;
    public static final int input_code;
    public static final int error_invalid_tan_input;
    public static final int error_wrong_tan_input;
    public static final int error_invalid_code_input;
    public static final int hinweis_title;
    /**
     * no and yes are both blank finals, set to 2131755563 and 2131755847 in the static block.
     */
    public static final int  no;
    public static final int progress_execute_transaction;
    public static final int yes;
    public static final int securego_received_title;
    public static final int securego_received_text;
    public static final int tan_input_securego_prompt;
    /**
     * Holds an int identifier like the other fields, not the URI text itself.
     */
    public static final int securego_uri;
    public static final int mtan_input_desc;
    /**
     * err_no_connection, err_session_timeout and this field hold consecutive literals 2131755263,
     * 2131755264 and 2131755265.
     */
    public static final int err_technical_error = 2131755265;
    /**
     * The abc_ strings run without gaps from 2131755011 to 2131755037 in declaration order, and
     * abort (2131755038) comes directly after the last of them.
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
    public static final int dialog_title_info = 2131755243;
    public static final int err_no_connection = 2131755263;
    public static final int err_session_timeout = 2131755264;
    public static final int lade_daten = 2131755466;
    public static final int mission_system_feature_camera = 2131755517;
    public static final int mission_system_feature_camera_title = 2131755518;
    public static final int mission_system_feature_gps = 2131755519;
    public static final int mission_system_feature_gps_title = 2131755520;
    public static final int mission_system_feature_telefon_title = 2131755521;
    public static final int mission_system_telefon_gps = 2131755522;
    public static final int mtan_input_verification_enter_code = 2131755524;
    public static final int permission_denied_camera = 2131755619;
    public static final int permission_denied_contacts = 2131755620;
    public static final int permission_denied_fingerprint = 2131755621;
    public static final int permission_denied_location = 2131755622;
    public static final int permission_denied_storage = 2131755623;
    public static final int permission_denied_telefon = 2131755624;
    public static final int search_menu_title = 2131755705;
    public static final int status_bar_notification_info_overflow = 2131755744;
    public static final int tan_input_tan = 2131755766;
    /**
     * The validation_error fields run without gaps from 2131755821 to 2131755841 in declaration
     * order; several come in pairs with an _anonymous variant.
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

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Runs once on first active use of the class; each blank final above must be assigned
        // exactly once here, in any order, because no assignment reads another field.
        alert_cancel_sms_code = 2131755067;
        alert_cancel_tan = 2131755068;
        error_invalid_code_input = 2131755292;
        error_invalid_tan_input = 2131755293;
        error_wrong_tan_input = 2131755344;
        hinweis_title = 2131755446;
        input_code = 2131755461;
        mtan_input_desc = 2131755523;
        no = 2131755563;
        ok = 2131755576;
        progress_execute_transaction = 2131755638;
        securego_received_text = 2131755709;
        securego_received_title = 2131755710;
        securego_uri = 2131755711;
        tan_input_button_confirm = 2131755748;
        tan_input_manual_startcode = 2131755749;
        tan_input_manual_step1 = 2131755750;
        tan_input_manual_step2 = 2131755751;
        tan_input_manual_step3 = 2131755752;
        tan_input_manual_stepi = 2131755753;
        tan_input_manual_stepn = 2131755754;
        tan_input_optic_step1 = 2131755755;
        tan_input_optic_step2 = 2131755756;
        tan_input_optic_step3 = 2131755757;
        tan_input_optic_step4_1 = 2131755758;
        tan_input_optic_step4_2 = 2131755759;
        tan_input_optic_step4_3 = 2131755760;
        tan_input_optic_step5 = 2131755761;
        tan_input_photo_step1 = 2131755762;
        tan_input_photo_step2 = 2131755763;
        tan_input_securego_prompt = 2131755764;
        tan_input_step = 2131755765;
        yes = 2131755847;
    }

    /**
     * The class holds only static data, so an instance carries nothing; constructing one still
     * initializes the class and runs the static block.
     */
    public StringResources() {

    }

}
