/*
 * Holds a fixed table of int constants so code can name a drawable resource by a readable field
 * instead of its raw number. The class has only these static final fields, with no methods or
 * state. Every value is a compile-time constant, so the Java compiler copies each value into the
 * code that reads it, and a changed value reaches callers only once they are recompiled. The
 * values are all distinct, but they are not consecutive and not always declared in ascending
 * order, so nothing should depend on a field's position or on arithmetic between neighbouring ids.
 */
package app.ui.drawable;

/**
 * Drawable resource ids, as in R.drawable.
 */
public final class DrawableIds {
    /**
     * This run of ids is consecutive: from 2131230728 here through 2131230790 at
     * abc_spinner_textfield_background_material, each field is one more than the one before, 63
     * values in all.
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
    /**
     * The sequence skips 2131230791 and 2131230792, and no field in this class takes them, so
     * stepping through ids by adding one lands on values with no name here.
     */
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    /**
     * Three values, 2131230798 to 2131230800, are skipped between abc_text_cursor_material and
     * this field.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    /**
     * After abc_vector_test at 2131230806 the ids jump by seven, leaving 2131230807 through
     * 2131230812 without a field.
     */
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    /**
     * These eight checkbox and radio entries run consecutively from 2131230823 to 2131230830,
     * after eight skipped values following avd_show_password.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230823;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230824;
    public static final int btn_checkbox_unchecked_mtrl = 2131230825;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230826;
    public static final int btn_radio_off_mtrl = 2131230827;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230828;
    public static final int btn_radio_on_mtrl = 2131230829;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230830;
    /**
     * The design_ group starts at 2131230859, and these five fields run consecutively up to
     * design_password_eye at 2131230863; design_snackbar_background continues the run at
     * 2131230864 two lines down.
     */
    public static final int design_bottom_navigation_item_background = 2131230859;
    public static final int design_fab_background = 2131230860;
    public static final int design_ic_visibility = 2131230861;
    public static final int design_ic_visibility_off = 2131230862;
    public static final int design_password_eye = 2131230863;
    /**
     * Declared out of numeric order: 2131230932 belongs between material_ic_clear_black_24dp
     * (2131230931) and material_ic_keyboard_arrow_left_black_24dp (2131230933), so anyone scanning
     * for that range must look here as well.
     */
    public static final int material_ic_edit_black_24dp = 2131230932;
    public static final int design_snackbar_background = 2131230864;
    /**
     * From here the gaps widen: going from 2131230864 to 2131230886 skips 21 values, and going
     * from 2131230886 to 2131230896 skips nine.
     */
    public static final int ic_clock_black_24dp = 2131230886;
    public static final int ic_keyboard_black_24dp = 2131230896;
    public static final int ic_mtrl_checked_circle = 2131230902;
    public static final int ic_mtrl_chip_checked_black = 2131230903;
    public static final int ic_mtrl_chip_checked_circle = 2131230904;
    public static final int ic_mtrl_chip_close_circle = 2131230905;
    /**
     * This field and the next are swapped relative to their values: material_cursor_drawable at
     * 2131230929 is one below this field's 2131230930, and material_ic_clear_black_24dp completes
     * the run at 2131230931.
     */
    public static final int material_ic_calendar_black_24dp = 2131230930;
    public static final int material_cursor_drawable = 2131230929;
    public static final int material_ic_clear_black_24dp = 2131230931;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230933;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230934;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230935;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230936;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230937;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230938;
    /**
     * Every id from 2131230940 to 2131230948 is present, but they are declared out of order:
     * mtrl_dialog_background (2131230940) comes after two higher ids, and mtrl_ic_arrow_drop_up
     * (2131230943) comes after mtrl_ic_cancel (2131230944).
     */
    public static final int mtrl_dropdown_arrow = 2131230941;
    public static final int mtrl_ic_arrow_drop_down = 2131230942;
    public static final int mtrl_dialog_background = 2131230940;
    public static final int mtrl_ic_cancel = 2131230944;
    public static final int mtrl_ic_arrow_drop_up = 2131230943;
    /**
     * navigation_empty_icon takes 2131230949, the value right after mtrl_tabs_default_indicator's
     * 2131230948, even though it is declared before the remaining mtrl_ fields.
     */
    public static final int navigation_empty_icon = 2131230949;
    public static final int mtrl_ic_error = 2131230945;
    public static final int mtrl_popupmenu_background = 2131230946;
    public static final int mtrl_popupmenu_background_dark = 2131230947;
    public static final int mtrl_tabs_default_indicator = 2131230948;
    /**
     * The notification_ and notify_ fields form one consecutive block of twelve values, 2131230950
     * through 2131230961.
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
    /**
     * The last three ids come after a larger gap: test_custom_background at 2131230989 skips 27
     * values after 2131230961, and 2131230990 is skipped between it and tooltip_frame_dark.
     */
    public static final int test_custom_background = 2131230989;
    public static final int tooltip_frame_dark = 2131230991;
    public static final int tooltip_frame_light = 2131230992;
}
