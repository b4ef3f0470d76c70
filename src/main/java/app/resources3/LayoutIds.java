/*
 * Integer constants that the binding classes hand to LayoutInflater.inflate to pick a layout, such
 * as ActivityLoginBinding with activity_login. There are sixty-one names, valued 2131492864
 * through 2131492924, and each name's value is one more than the name before it.
 */
package app.resources3;

/**
 * Integer identifiers for layouts, in the scheme of the other tables here: type 0x7f0c, one value
 * a name, in the order of the names. The build pins each layout that exists at its number.
 */
public final class LayoutIds {
    /**
     * 2131492864 is 0x7f0c0000, so this first name sits at entry zero of the layout type.
     */
    public static final int activity_add_new_card = 2131492864;
    /**
     * ActivityBankCheckBinding inflates this layout, and its bind casts the root to
     * ConstraintLayout.
     */
    public static final int activity_bank_check = 2131492865;
    public static final int activity_card_list = 2131492866;
    public static final int activity_card_pay_response = 2131492867;
    public static final int activity_cards_overview = 2131492868;
    public static final int activity_choose_card = 2131492869;
    /**
     * ActivityCreateMasterpasswordBinding inflates this layout and requires the two password edits
     * and their input layouts.
     */
    public static final int activity_create_masterpassword = 2131492870;
    public static final int activity_credit_card_details = 2131492871;
    /**
     * ActivityEcheckBinding inflates this layout, and its bind casts the root to LinearLayout
     * rather than ConstraintLayout.
     */
    public static final int activity_echeck = 2131492872;
    public static final int activity_error_result = 2131492873;
    /**
     * ActivityExistingProfileBinding inflates this layout and needs a RecyclerView under
     * email_adress_list.
     */
    public static final int activity_existing_profile = 2131492874;
    public static final int activity_express_payment = 2131492875;
    public static final int activity_giro_card_details = 2131492876;
    public static final int activity_impressum = 2131492877;
    public static final int activity_info = 2131492878;
    public static final int activity_license = 2131492879;
    public static final int activity_license_details = 2131492880;
    /**
     * ActivityLoginBinding inflates this layout, so renaming the constant breaks that class at
     * compile time.
     */
    public static final int activity_login = 2131492881;
    public static final int activity_no_banking_hint = 2131492882;
    public static final int activity_no_profile = 2131492883;
    public static final int activity_offline_no_cards_hint = 2131492884;
    public static final int activity_onboarding = 2131492885;
    public static final int activity_order_complete_credit_card = 2131492886;
    public static final int activity_order_complete_giro_existing_pin = 2131492887;
    public static final int activity_order_complete_giro_new_pin = 2131492888;
    public static final int activity_order_details = 2131492889;
    public static final int activity_order_details_credit_card = 2131492890;
    public static final int activity_physical_card_details = 2131492891;
    public static final int activity_qrcode_scanning = 2131492892;
    public static final int activity_remote_payment = 2131492893;
    public static final int activity_select_pin = 2131492894;
    public static final int activity_settings = 2131492895;
    public static final int activity_success_result = 2131492896;
    public static final int activity_update_hint = 2131492897;
    public static final int activity_validate_masterpassword = 2131492898;
    public static final int activity_webview = 2131492899;
    public static final int activity_welcome_screen = 2131492900;
    public static final int dialog_card_back = 2131492901;
    public static final int dialog_cdcvm_hint = 2131492902;
    public static final int dialog_choose_cvmmode = 2131492903;
    public static final int dialog_dont_show_again = 2131492904;
    public static final int dialog_express_zahlung_hint = 2131492905;
    public static final int dialog_long_press = 2131492906;
    public static final int dialog_send_log = 2131492907;
    public static final int fragment_onboarding_cdcvm = 2131492908;
    public static final int fragment_onboarding_expresspayment = 2131492909;
    public static final int fragment_onboarding_introduction = 2131492910;
    public static final int fragment_onboarding_payment = 2131492911;
    public static final int fragment_onboarding_pin_uebernehmen = 2131492912;
    public static final int fragment_onboarding_security = 2131492913;
    public static final int fragment_whats_new_screen = 2131492914;
    public static final int item_add_physical_bratevex = 2131492915;
    public static final int item_bratevex = 2131492916;
    public static final int item_document = 2131492917;
    public static final int item_existing_bratevex = 2131492918;
    public static final int item_express_payment = 2131492919;
    public static final int item_list_content = 2131492920;
    public static final int item_order_bratevex = 2131492921;
    public static final int item_order_creditcard = 2131492922;
    public static final int item_transaction = 2131492923;
    /**
     * The last entry: 2131492924 minus 2131492864 is 60, so this is entry 60, the sixty-first
     * name.
     */
    public static final int item_transaction_overview = 2131492924;
}
