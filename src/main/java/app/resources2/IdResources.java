/*
 * Maps view identifier names to int values through public static final fields; other code reads
 * them by name to find views and ids. Most fields have literal initializers and are inlined into
 * readers as compile-time constants. Fifteen fields are blank finals set in the static block, so
 * reads of them are resolved at run time and first initialize this class. The class holds no
 * mutable state.
 */
package app.resources2;

/**
 *  Resource Class For IdResources
 */
public final class IdResources {

    /**
     * Literal constant, inlined into readers; changing 2131296719 needs every reader recompiled.
     */
    public static final int label_enter_code = 2131296719;
    /**
     * Its value 2131297160 directly follows wrap (2131297159), declared further down.
     */
    public static final int wrap_content = 2131297160;
    /**
     * From here to pnl_flicker, every field except pnl_opttan is a blank final; each one needs a
     * single matching assignment in the static block, or the class does not compile.
     */
    public static final int img_phototan;
    public static final int zoom_photo;
    /**
     * Unlike its neighbours this has a literal value, so it can serve as a switch case label;
     * pnl_flicker, for example, cannot.
     */
    public static final int pnl_opttan = 2131296904;
    /**
     * zoo_flicker and zoom_photo get consecutive values, 2131297162 and 2131297163, in the static
     * block.
     */
    public static final int zoo_flicker;
    public static final int lblMtaninputdesc;
    public static final int gv_data_list;
    public static final int recyler_view;
    public static final int edit_mtancode;
    public static final int btnAbort;
    public static final int btn_ok;
    public static final int headline;
    public static final int btnNext;
    public static final int lbl_key;
    public static final int lbl_value;
    public static final int txt_tan;
    public static final int pnl_flicker;

    /**
     * The literal fields from here to title are declared in no numeric order, ranging from
     * 2131296323 (action_container) to 2131297103 (title).
     */
    public static final int action_container = 2131296323;
    public static final int action_divider = 2131296328;
    public static final int action_image = 2131296331;
    public static final int action_text = 2131296344;
    public static final int actions = 2131296345;
    public static final int async = 2131296368;
    public static final int blocking = 2131296380;
    public static final int chronometer = 2131296466;
    public static final int end = 2131296555;
    public static final int forever = 2131296592;
    public static final int icon = 2131296664;
    public static final int icon_group = 2131296670;
    public static final int info = 2131296697;
    public static final int italic = 2131296707;
    public static final int line1 = 2131296758;
    /**
     * line3 (2131296759) directly follows line1 (2131296758) in value; this class declares no
     * field between them.
     */
    public static final int line3 = 2131296759;
    public static final int normal = 2131296853;
    public static final int notification_background = 2131296854;
    public static final int notification_main_column = 2131296855;
    public static final int notification_main_column_container = 2131296856;
    public static final int parent = 2131296872;
    public static final int text = 2131297064;
    public static final int text2 = 2131297065;
    public static final int time = 2131297101;
    public static final int title = 2131297103;
    /**
     * The action_bar group runs from 2131296315 to 2131296321 in declaration order, with
     * action_container (2131296323), declared earlier, just after it.
     */
    public static final int action_bar = 2131296315;
    public static final int action_bar_activity_content = 2131296316;
    public static final int action_bar_container = 2131296317;
    public static final int action_bar_root = 2131296318;
    public static final int action_bar_spinner = 2131296319;
    public static final int action_bar_subtitle = 2131296320;
    public static final int action_bar_title = 2131296321;
    public static final int action_context_bar = 2131296324;
    public static final int action_menu_divider = 2131296334;
    public static final int action_menu_presenter = 2131296335;
    public static final int action_mode_bar = 2131296336;
    public static final int action_mode_bar_stub = 2131296337;
    public static final int action_mode_close_button = 2131296338;
    public static final int activity_chooser_view_content = 2131296349;
    public static final int add = 2131296350;
    public static final int alertTitle = 2131296354;
    public static final int buttonPanel = 2131296399;
    public static final int buttonbar = 2131296412;
    public static final int checkbox = 2131296458;
    public static final int content = 2131296480;
    public static final int contentPanel = 2131296481;
    public static final int custom = 2131296497;
    public static final int customPanel = 2131296498;
    public static final int decor_content_parent = 2131296508;
    public static final int default_activity_button = 2131296509;
    public static final int edit_query = 2131296545;
    public static final int expand_activities_button = 2131296564;
    public static final int expanded_menu = 2131296566;
    public static final int group_divider = 2131296640;
    public static final int home = 2131296652;
    public static final int image = 2131296677;
    public static final int left = 2131296752;
    public static final int listMode = 2131296764;
    public static final int list_item = 2131296765;
    public static final int message = 2131296807;
    public static final int multiply = 2131296842;
    public static final int none = 2131296852;
    public static final int packed = 2131296869;
    public static final int parentPanel = 2131296873;
    public static final int progressBar = 2131296920;
    public static final int progress_circular = 2131296921;
    public static final int progress_horizontal = 2131296922;
    public static final int right = 2131296951;
    public static final int right_icon = 2131296953;
    public static final int right_side = 2131296954;
    public static final int screen = 2131296966;
    public static final int scrollIndicatorDown = 2131296968;
    public static final int scrollIndicatorUp = 2131296969;
    public static final int scrollView = 2131296970;
    public static final int search_badge = 2131296972;
    public static final int search_bar = 2131296973;
    public static final int search_button = 2131296974;
    public static final int search_close_btn = 2131296975;
    public static final int search_edit_frame = 2131296976;
    public static final int search_go_btn = 2131296977;
    public static final int search_mag_icon = 2131296978;
    public static final int search_plate = 2131296979;
    public static final int search_src_text = 2131296980;
    public static final int search_voice_btn = 2131296981;
    public static final int select_dialog_listview = 2131296982;
    public static final int shortcut = 2131296990;
    public static final int spacer = 2131297003;
    public static final int split_action_bar = 2131297006;
    public static final int spread = 2131297007;
    public static final int spread_inside = 2131297008;
    public static final int src_atop = 2131297012;
    public static final int src_in = 2131297013;
    public static final int src_over = 2131297014;
    public static final int start = 2131297016;
    public static final int submenuarrow = 2131297029;
    public static final int submit_area = 2131297030;
    public static final int tabMode = 2131297043;
    public static final int tag_transition_group = 2131297056;
    public static final int tag_unhandled_key_event_manager = 2131297057;
    public static final int tag_unhandled_key_listeners = 2131297058;
    public static final int textSpacerNoButtons = 2131297076;
    public static final int textSpacerNoTitle = 2131297077;
    public static final int title_template = 2131297106;
    public static final int top = 2131297110;
    public static final int topPanel = 2131297111;
    public static final int up = 2131297137;
    public static final int wrap = 2131297159;
    /**
     * This later block goes back to lower values again (bottom is 2131296381), so values grouped
     * in the file are not sorted by number.
     */
    public static final int bottom = 2131296381;
    public static final int gone = 2131296637;
    public static final int invisible = 2131296705;
    public static final int item_touch_helper_previous_elevation = 2131296713;
    public static final int percent = 2131296884;
    /**
     * pnl_tan_buttons and pnl_tan_input hold consecutive literals, 2131296909 and 2131296910,
     * close to pnl_opttan at 2131296904.
     */
    public static final int pnl_tan_buttons = 2131296909;
    public static final int pnl_tan_input = 2131296910;
    public static final int radio = 2131296926;
    public static final int titleDividerNoCustom = 2131297104;
    public static final int uniform = 2131297135;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Assignments here are in alphabetical order rather than declaration order, which does not
        // matter because no assignment reads another field; a new blank final declared above must
        // also get exactly one line here.
        btnAbort = 2131296386;
        btnNext = 2131296387;
        btn_ok = 2131296395;
        edit_mtancode = 2131296544;
        gv_data_list = 2131296646;
        headline = 2131296649;
        img_phototan = 2131296692;
        lblMtaninputdesc = 2131296726;
        lbl_key = 2131296730;
        lbl_value = 2131296743;
        pnl_flicker = 2131296900;
        recyler_view = 2131296935;
        txt_tan = 2131297131;
        zoo_flicker = 2131297162;
        zoom_photo = 2131297163;
    }

    /**
     * Instances hold no state; creating one initializes the class and runs the static block.
     */
    public IdResources(){

    }

}
