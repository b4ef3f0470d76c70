/*
 * Maps Theme_Default_AlertDialog to a fixed integer style identifier, equal to the value in the
 * other StyleResources.
 */
package app.common.base.lib.tan.module;

/**
 *  Resource Class For StyleResources
 */
public final class StyleResources {
    public static final int Theme_Default_AlertDialog = 2131820800;

    public StyleResources() {
    }
}
