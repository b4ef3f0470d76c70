/*
 * Maps the name activity_input_tan to one fixed integer layout identifier.
 */
package app.banking.shared.tan.input.core;

/**
 *  Resource Class For LayoutResources
 */
public final class LayoutResources {
    public static final int activity_input_tan = 2131493121;

    public LayoutResources() {
    }
}
