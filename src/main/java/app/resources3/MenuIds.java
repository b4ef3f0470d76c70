/*
 * Holds nine int identifiers whose values rise by one from 2131558400 to 2131558408 in declaration
 * order. example_menu and example_menu2 are constant variables inlined into callers at compile
 * time, while the seven menu_ fields are blank finals set by the static initializer and read at
 * run time.
 */
package app.resources3;

public final class MenuIds {

    static {
        menu_app_payment = 2131558402;
        menu_cards = 2131558403;
        menu_detail_creditcard = 2131558404;
        menu_detail_bratevex = 2131558405;
        menu_impressum = 2131558406;
        menu_restore_cards = 2131558407;
        menu_settings = 2131558408;
    }

    public static final int example_menu = 2131558400;
    public static final int example_menu2 = 2131558401;

    public static final int menu_app_payment;
    public static final int menu_cards;
    public static final int menu_detail_creditcard;
    public static final int menu_detail_bratevex;
    public static final int menu_impressum;
    public static final int menu_restore_cards;
    public static final int menu_settings;
}
