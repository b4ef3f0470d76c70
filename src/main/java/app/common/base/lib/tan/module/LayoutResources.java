/*
 * Maps two layout names to fixed integer identifiers; layout_tan_key_value_cell has the same value
 * as in app.resources2.
 */
package app.common.base.lib.tan.module;

/**
 *  Resource Class For LayoutResources
 */
public final class LayoutResources {
    public static final int activity_input_code = 2131493120;
    public static final int layout_tan_key_value_cell = 2131493126;

    public LayoutResources() {
    }
}
