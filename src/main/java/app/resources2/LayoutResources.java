/*
 * Maps six layout names to fixed integer identifiers that follow one another, each one greater
 * than the last. layout_tan_key_value_cell has the same value as in
 * app.common.base.lib.tan.module.LayoutResources, so code using either name refers to the same
 * layout.
 */
package app.resources2;

/**
 *  Resource Class For LayoutResources
 */
public final class LayoutResources {
    public static final int layout_flicker_item = 2131493123;
    public static final int layout_photo_item = 2131493124;
    public static final int layout_tan_headline_item = 2131493125;
    public static final int layout_tan_key_value_cell = 2131493126;
    public static final int layout_tan_value_cell = 2131493127;
    public static final int layout_taninput_item = 2131493128;

    public LayoutResources() {
    }
}
