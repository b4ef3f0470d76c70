package app.resources3;

/**
 * Integer identifiers for colours, in the scheme of the other tables here: type 0x7f06. The build
 * pins each colour that exists at its number.
 */
public final class ColorIds {
    public static final int colorAccent = 2131099648;
    public static final int colorPrimary = 2131099649;
    public static final int gray = 2131099650;
}
