package de.evtavo.android.renlarix_module.login;

import android.content.Context;

import lib.wallet.android.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mode has a lookup name and a method ID. ITAN, NOTAN and UNKNOWN share the authmode_unknown
 * display string.
 */
public enum AuthMode {

    /**
     * The third argument repeats the METHOD_ID constants, but lookup by ID uses only the
     * constants, so both must be kept in step.
     */
    ITAN("ITAN", R.string.authmode_unknown, "1")
    ,SMART_TAN_PLUS("SMARTTANPLUS", R.string.authmode_smarttanplus, "2")
    ,MTAN("MTAN", R.string.authmode_mtan, "3")
    ,SECUREGO("SECUREGO", R.string.authmode_securego, "4")
    ,NOTAN("TANLOS", R.string.authmode_unknown, "5")
    ,UNKNOWN("UNKNOWN", R.string.authmode_unknown, "0")

    ;

    /** The method ID for iTAN */
    private static final String METHOD_ID_ITAN = "1";

    /** The method ID for smartTAN plus */
    private static final String METHOD_ID_SMART_TAN_PLUS = "2";

    /** The method ID for mTAN */
    private static final String METHOD_ID_MTAN = "3";

    /** The method ID for SecureGO */
    private static final String METHOD_ID_SECUREGO = "4";

    /** The method ID for no TAN */
    private static final String METHOD_ID_NOTAN = "5";

    /** The method ID for Unknown value */
    private static final String METHOD_ID_UNKNOWN = "0";

    /** map for {@link AuthMode} by name */
    private static final Map<String, AuthMode> ALL_VALUES = new HashMap<>();

    /** map for {@link AuthMode} by method id */
    private static final Map<String, AuthMode> ALL_METHOD_IDS = new HashMap<>();

    static {
        // The constants already exist when this block runs, so values() is complete. Duplicate
        // names would overwrite one another.
        for (final AuthMode authMode : values()) {
            ALL_VALUES.put(authMode.getName(), authMode);
        }

        ALL_METHOD_IDS.put(METHOD_ID_ITAN, ITAN);
        ALL_METHOD_IDS.put(METHOD_ID_SMART_TAN_PLUS, SMART_TAN_PLUS);
        ALL_METHOD_IDS.put(METHOD_ID_MTAN, MTAN);
        ALL_METHOD_IDS.put(METHOD_ID_SECUREGO, SECUREGO);
        ALL_METHOD_IDS.put(METHOD_ID_NOTAN, NOTAN);
        ALL_METHOD_IDS.put(METHOD_ID_UNKNOWN, UNKNOWN);
    }

    /** the name */
    private String name;

    /** the string resource id */
    private int stringId;

    /** the method id */
    private String methodId;

    /**
     * @param name the name
     * @param stringId the string resource id
     * @param methodId the method id
     */
    AuthMode(final String name, final int stringId, final String methodId) {
        this.name = name;
        this.stringId = stringId;
        this.methodId = methodId;
    }

    public static AuthMode getAuthMode(final String name) {
        // Returns null for an unknown or null name. NOTAN is found only under "TANLOS", not under
        // "NOTAN".
        return ALL_VALUES.get(name);
    }

    /**
     * @param context the context
     * @return the display name
     */
    public String getDisplayName(final Context context) {
        return context.getString(this.stringId);
    }


    public static AuthMode getAuthModeForMethodId(final String methodId) {
        AuthMode authMode = ALL_METHOD_IDS.get(methodId);

        // Unlike getAuthMode, an unknown or null ID falls back to UNKNOWN instead of returning
        // null.
        if (authMode == null) {
            authMode = UNKNOWN;
        }

        return authMode;
    }

    String getMethodId() {
        return this.methodId;
    }

    public String getName() {
        return name;
    }

}
