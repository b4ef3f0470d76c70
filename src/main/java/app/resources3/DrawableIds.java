/*
 * Holds 274 named int identifiers as public static final fields that other code reads through the
 * class name; there are no methods and no mutable state. Of these, 254 are constant variables
 * initialized where they are declared, and 20 are blank finals filled in by the static initializer
 * at the top, which changes how callers compile against them. Read in declaration order, each
 * value is one more than the one above it, from 2131230728 to 2131231001, and the values set in
 * the static initializer fill their places in that run. All values stay below Integer.MAX_VALUE,
 * 2147483647.
 */
package app.resources3;

/**
 * Declared final, so no subclass can add or hide fields; every field is static, so nothing here
 * depends on an instance, and no value changes once class initialization has finished.
 */
public final class DrawableIds {

    static {
        // Runs once, when the class is first initialized, and sets the 20 blank-final fields
        // declared further down. Assigning a field by simple name before its declaration is legal
        // because Java's forward-reference rule exempts the left side of an assignment; reading
        // one of these fields here before its declaration would not compile. Each blank static
        // final must be definitely assigned exactly once in this block, so removing a line or
        // assigning a field twice is a compile error.
        abgelehnt = 2131230807;
        // Worked example of the shared numbering: abgelehnt gets 2131230807, one above
        // abc_vector_test's 2131230806, and angenommen gets 2131230808. After
        // animated_vector_cross takes 2131230810, the next number, 2131230811, belongs to
        // app_logo, which is set in its own declaration. Nothing in the class checks that numbers
        // are distinct, so a repeated value here would still compile.
        angenommen = 2131230808;
        animated_vector_check = 2131230809;
        animated_vector_cross = 2131230810;
        // app_notification_white takes 2131230812, right after app_logo's 2131230811 and just
        // before avd_hide_password's 2131230813.
        app_notification_white = 2131230812;
        // error_image and ic_puzzle each sit alone among inline neighbors: 2131230872 falls
        // between error (2131230871) and express_zahlung_info_icon (2131230873), and 2131230907
        // falls between ic_pdf (2131230906) and ic_received_tan (2131230908).
        error_image = 2131230872;
        ic_puzzle = 2131230907;
        // From icon_bratevex_kontaktlos through line_divider these values interleave with inline
        // ones: 2131230913 here, then icon_kartendetails takes 2131230914 in its declaration, then
        // 2131230915 and 2131230916 here, then the two info_icon fields take 2131230917 and
        // 2131230918 inline, and the karten_skizze fields and line_divider continue with
        // 2131230919 to 2131230923.
        icon_bratevex_kontaktlos = 2131230913;
        icon_mastercard = 2131230915;
        icon_visa = 2131230916;
        karten_skizze = 2131230919;
        karten_skizze_giro = 2131230920;
        karten_skizze_master = 2131230921;
        karten_skizze_visa = 2131230922;
        line_divider = 2131230923;
        // scan_physical_card through terminal_paid are mixed with inline fields: smartphone_euro
        // holds 2131230981 between smartphone (2131230980) and smartphone_paid (2131230982), and
        // terminal_example holds 2131230986 between terminal (2131230985) and terminal_paid
        // (2131230987).
        scan_physical_card = 2131230978;
        smartphone = 2131230980;
        smartphone_paid = 2131230982;
        terminal = 2131230985;
        // The last number assigned in this block; terminal_pin continues the run with 2131230988
        // in its own declaration.
        terminal_paid = 2131230987;
    }

    /**
     * Fields with an initializer like this one are constant variables: javac copies the literal
     * into every class that reads them, so a class compiled against an old value keeps that value
     * until it is recompiled. They can serve as switch case labels and annotation values, and
     * reading one does not trigger initialization of DrawableIds.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;
    public static final int abc_edit_text_material = 2131230748;
    public static final int abc_ic_ab_back_material = 2131230749;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_voice_search_api_material = 2131230761;
    public static final int abc_item_background_holo_dark = 2131230762;
    public static final int abc_item_background_holo_light = 2131230763;
    public static final int abc_list_divider_material = 2131230764;
    public static final int abc_list_divider_mtrl_alpha = 2131230765;
    public static final int abc_list_focused_holo = 2131230766;
    public static final int abc_list_longpressed_holo = 2131230767;
    public static final int abc_list_pressed_holo_dark = 2131230768;
    public static final int abc_list_pressed_holo_light = 2131230769;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230770;
    public static final int abc_list_selector_background_transition_holo_light = 2131230771;
    public static final int abc_list_selector_disabled_holo_dark = 2131230772;
    public static final int abc_list_selector_disabled_holo_light = 2131230773;
    public static final int abc_list_selector_holo_dark = 2131230774;
    public static final int abc_list_selector_holo_light = 2131230775;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230776;
    public static final int abc_popup_background_mtrl_mult = 2131230777;
    public static final int abc_ratingbar_indicator_material = 2131230778;
    public static final int abc_ratingbar_material = 2131230779;
    public static final int abc_ratingbar_small_material = 2131230780;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230783;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230785;
    public static final int abc_seekbar_thumb_material = 2131230786;
    public static final int abc_seekbar_tick_mark_material = 2131230787;
    public static final int abc_seekbar_track_material = 2131230788;
    public static final int abc_spinner_mtrl_am_alpha = 2131230789;
    public static final int abc_spinner_textfield_background_material = 2131230790;
    public static final int abc_star_black_48dp = 2131230791;
    public static final int abc_star_half_black_48dp = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl = 2131230799;
    public static final int abc_text_select_handle_right_mtrl = 2131230800;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    /**
     * Last of the abc_-prefixed run, which fills 2131230728 through 2131230806, 79 values, one per
     * declaration in order.
     */
    public static final int abc_vector_test = 2131230806;
    /**
     * This and every other field here without an initializer is a blank final set in the static
     * initializer, so it is not a constant expression: each read goes to the field at run time and
     * first initializes DrawableIds if that has not happened yet. A changed value therefore
     * reaches callers without recompiling them, but these fields cannot be used as switch case
     * labels or annotation values.
     */
    public static final int abgelehnt;
    public static final int angenommen;
    public static final int animated_vector_check;
    public static final int animated_vector_cross;
    /**
     * app_logo keeps an inline value, so unlike its blank-final neighbors animated_vector_cross
     * and app_notification_white, its number is copied into callers at compile time.
     */
    public static final int app_logo = 2131230811;
    public static final int app_notification_white;
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    public static final int background_layout_round_corners_color_primary = 2131230815;
    public static final int background_pdf_item = 2131230816;
    public static final int background_splash = 2131230817;
    public static final int background_white_borders = 2131230818;
    public static final int background_white_bottom_border = 2131230819;
    public static final int background_white_top_border = 2131230820;
    public static final int blow_up = 2131230821;
    public static final int btn_accent = 2131230822;
    /**
     * The eight btn_checkbox_ and btn_radio_ fields take 2131230823 through 2131230830 in
     * declaration order.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230823;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230824;
    public static final int btn_checkbox_unchecked_mtrl = 2131230825;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230826;
    public static final int btn_radio_off_mtrl = 2131230827;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230828;
    public static final int btn_radio_on_mtrl = 2131230829;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230830;
    public static final int btn_white = 2131230831;
    public static final int button_with_rounded_corners_active = 2131230832;
    public static final int button_with_rounded_corners_inactive = 2131230833;
    public static final int card_layover = 2131230834;
    public static final int card_type = 2131230835;
    public static final int circle_badge = 2131230836;
    /**
     * The 19 common_-prefixed fields take 2131230837 through 2131230855 in declaration order, and
     * configure follows with 2131230856.
     */
    public static final int common_full_open_on_phone = 2131230837;
    public static final int common_google_signin_btn_icon_dark = 2131230838;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230839;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230840;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230841;
    public static final int common_google_signin_btn_icon_disabled = 2131230842;
    public static final int common_google_signin_btn_icon_light = 2131230843;
    public static final int common_google_signin_btn_icon_light_focused = 2131230844;
    public static final int common_google_signin_btn_icon_light_normal = 2131230845;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230846;
    public static final int common_google_signin_btn_text_dark = 2131230847;
    public static final int common_google_signin_btn_text_dark_focused = 2131230848;
    public static final int common_google_signin_btn_text_dark_normal = 2131230849;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230850;
    public static final int common_google_signin_btn_text_disabled = 2131230851;
    public static final int common_google_signin_btn_text_light = 2131230852;
    public static final int common_google_signin_btn_text_light_focused = 2131230853;
    public static final int common_google_signin_btn_text_light_normal = 2131230854;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230855;
    public static final int configure = 2131230856;
    public static final int cvmmode_cdcvm = 2131230857;
    public static final int cvmmode_online_pin = 2131230858;
    /**
     * The six design_ fields take 2131230859 through 2131230864, one per declaration.
     */
    public static final int design_bottom_navigation_item_background = 2131230859;
    public static final int design_fab_background = 2131230860;
    public static final int design_ic_visibility = 2131230861;
    public static final int design_ic_visibility_off = 2131230862;
    public static final int design_password_eye = 2131230863;
    public static final int design_snackbar_background = 2131230864;
    public static final int device_express_onboarding = 2131230865;
    public static final int device_introduction = 2131230866;
    public static final int device_lock = 2131230867;
    public static final int device_with_cards = 2131230868;
    public static final int digitale_karten_icon = 2131230869;
    public static final int dot_background = 2131230870;
    public static final int error = 2131230871;
    /**
     * Declared blank; its value, 2131230872, comes from the static initializer, so reading this
     * line alone shows no number.
     */
    public static final int error_image;
    public static final int express_zahlung_info_icon = 2131230873;
    public static final int fingerprint_dialog_error = 2131230874;
    public static final int fingerprint_dialog_fp_icon = 2131230875;
    public static final int bratevex_back = 2131230876;
    public static final int googleg_disabled_color_18 = 2131230877;
    public static final int googleg_standard_color_18 = 2131230878;
    public static final int ic_account = 2131230879;
    public static final int ic_add_black_24px = 2131230880;
    public static final int ic_arrow_forward_black_24px = 2131230881;
    public static final int ic_arrow_forward_white_24px = 2131230882;
    public static final int ic_arrow_up_long_black = 2131230883;
    public static final int ic_btn_auswahldialog = 2131230884;
    public static final int ic_clear_72 = 2131230885;
    public static final int ic_clock_black_24dp = 2131230886;
    public static final int ic_domino = 2131230887;
    public static final int ic_done_white_24dp = 2131230888;
    public static final int ic_drawer_menu = 2131230889;
    public static final int ic_emvcocontactlessindicator = 2131230890;
    public static final int ic_fingerprint = 2131230891;
    public static final int ic_freigeben = 2131230892;
    public static final int ic_freigeben_32 = 2131230893;
    public static final int ic_info_outline_white_24dp = 2131230894;
    public static final int ic_keyboard_arrow_right_black_24px = 2131230895;
    public static final int ic_keyboard_black_24dp = 2131230896;
    public static final int ic_launcher_background = 2131230897;
    public static final int ic_launcher_banking = 2131230898;
    public static final int ic_launcher_renlarix = 2131230899;
    public static final int ic_mail_outline_black_24px = 2131230900;
    public static final int ic_menu_info = 2131230901;
    public static final int ic_mtrl_checked_circle = 2131230902;
    public static final int ic_mtrl_chip_checked_black = 2131230903;
    public static final int ic_mtrl_chip_checked_circle = 2131230904;
    public static final int ic_mtrl_chip_close_circle = 2131230905;
    public static final int ic_pdf = 2131230906;
    public static final int ic_puzzle;
    public static final int ic_received_tan = 2131230908;
    public static final int ic_received_tan_color = 2131230909;
    public static final int ic_schloss = 2131230910;
    public static final int ic_ueberweisungskonto = 2131230911;
    public static final int ic_user = 2131230912;
    public static final int icon_bratevex_kontaktlos;
    public static final int icon_kartendetails = 2131230914;
    public static final int icon_mastercard;
    public static final int icon_visa;
    public static final int info_icon = 2131230917;
    public static final int info_icon_clickable = 2131230918;
    /**
     * All four karten_skizze fields are blank finals, so together with line_divider they form a
     * run of five consecutive static-initializer values, 2131230919 through 2131230923.
     */
    public static final int karten_skizze;
    public static final int karten_skizze_giro;
    public static final int karten_skizze_master;
    public static final int karten_skizze_visa;
    public static final int line_divider;
    public static final int list_selector_background = 2131230924;
    public static final int list_selector_info_button_tint = 2131230925;
    public static final int list_selector_pressed_background = 2131230926;
    public static final int list_selector_text_desc = 2131230927;
    public static final int list_selector_text_value = 2131230928;
    /**
     * The ten material_ fields take 2131230929 through 2131230938, and message_shape continues
     * with 2131230939.
     */
    public static final int material_cursor_drawable = 2131230929;
    public static final int material_ic_calendar_black_24dp = 2131230930;
    public static final int material_ic_clear_black_24dp = 2131230931;
    public static final int material_ic_edit_black_24dp = 2131230932;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230933;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230934;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230935;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230936;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230937;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230938;
    public static final int message_shape = 2131230939;
    public static final int mtrl_dialog_background = 2131230940;
    public static final int mtrl_dropdown_arrow = 2131230941;
    public static final int mtrl_ic_arrow_drop_down = 2131230942;
    public static final int mtrl_ic_arrow_drop_up = 2131230943;
    public static final int mtrl_ic_cancel = 2131230944;
    public static final int mtrl_ic_error = 2131230945;
    public static final int mtrl_popupmenu_background = 2131230946;
    public static final int mtrl_popupmenu_background_dark = 2131230947;
    public static final int mtrl_tabs_default_indicator = 2131230948;
    public static final int navigation_empty_icon = 2131230949;
    /**
     * The eleven notification_ fields take 2131230950 through 2131230960, and
     * notify_panel_notification_icon_bg continues with 2131230961.
     */
    public static final int notification_action_background = 2131230950;
    public static final int notification_bg = 2131230951;
    public static final int notification_bg_low = 2131230952;
    public static final int notification_bg_low_normal = 2131230953;
    public static final int notification_bg_low_pressed = 2131230954;
    public static final int notification_bg_normal = 2131230955;
    public static final int notification_bg_normal_pressed = 2131230956;
    public static final int notification_icon_background = 2131230957;
    public static final int notification_template_icon_bg = 2131230958;
    public static final int notification_template_icon_low_bg = 2131230959;
    public static final int notification_tile_bg = 2131230960;
    public static final int notify_panel_notification_icon_bg = 2131230961;
    public static final int ok = 2131230962;
    public static final int onboarding_cdcvm_fingerprint = 2131230963;
    public static final int onboarding_cdcvm_fingerprint_transparent = 2131230964;
    public static final int onboarding_payment_animation = 2131230965;
    public static final int onboarding_pin_uebernahme = 2131230966;
    public static final int pay_animation_circle = 2131230967;
    public static final int pay_appicon_outline = 2131230968;
    public static final int pdf = 2131230969;
    public static final int pin_left_hand = 2131230970;
    public static final int pin_right_hand = 2131230971;
    public static final int pin_terminal = 2131230972;
    public static final int placeholder_present_physical_card = 2131230973;
    public static final int pull_to_refresh_icon = 2131230974;
    public static final int rsct_opttan_mr_bg = 2131230975;
    public static final int scale_down = 2131230976;
    public static final int scale_up = 2131230977;
    /**
     * Blank while its neighbors scale_up (2131230977) and section_header (2131230979) are inline,
     * so code reading scan_physical_card gets 2131230978 only after the static initializer has
     * run.
     */
    public static final int scan_physical_card;
    public static final int section_header = 2131230979;
    public static final int smartphone;
    public static final int smartphone_euro = 2131230981;
    public static final int smartphone_paid;
    public static final int spring_dot_background = 2131230983;
    public static final int spring_dot_stroke_background = 2131230984;
    public static final int terminal;
    public static final int terminal_example = 2131230986;
    public static final int terminal_paid;
    public static final int terminal_pin = 2131230988;
    public static final int test_custom_background = 2131230989;
    public static final int tick = 2131230990;
    public static final int tooltip_frame_dark = 2131230991;
    public static final int tooltip_frame_light = 2131230992;
    public static final int translucent_background = 2131230993;
    public static final int transparent_background = 2131230994;
    public static final int vector_path_check = 2131230995;
    public static final int vector_path_cross = 2131230996;
    public static final int wallet_splash = 2131230997;
    public static final int welcome_screen = 2131230998;
    public static final int widget_border = 2131230999;
    public static final int worm_dot_background = 2131231000;
    /**
     * Highest value in the class, 2131231001; 2131231001 minus 2131230728 is 273, matching the 274
     * fields from abc_ab_share_pack_mtrl_alpha to here with one number each.
     */
    public static final int worm_dot_stroke_background = 2131231001;
}
