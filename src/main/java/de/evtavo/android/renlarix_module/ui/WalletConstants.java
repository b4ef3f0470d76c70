/*
 * Shared BigInteger constants and the activity request codes, each of which can be looked up from
 * its number or its display name.
 */
package de.evtavo.android.renlarix_module.ui;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class WalletConstants {

    public static final BigInteger TEN = BigInteger.valueOf(10);
    public static final BigInteger TWO = BigInteger.valueOf(2);

    /**
     * Each constant pairs an int request code with a display name, and both lookups return null
     * for an unknown key.
     */
    public enum RequestCode {
        REQUEST_CODE_ONBOARDING(100, "ONBOARDING"),

        REQUEST_CODE_DEFAULT_PAYMENT(1001, "DEFAULT PAYMENT"),
        REQUEST_CODE_LOGIN(1002,"LOGIN"),
        REQUEST_CODE_LOGIN_FAILED(1003,"LOGIN FAILED");


        /**
         * An enum's constants are initialized before its other static fields, so these maps and
         * their static blocks must come after the constants for values() to be usable. A duplicate
         * code or name would overwrite the earlier entry.
         */
        private static Map<Integer, RequestCode> codesMap = new HashMap<>();

        static {
            for (RequestCode requestCode : RequestCode.values()) {
                codesMap.put(requestCode.getCode(), requestCode);
            }
        }

        private static Map<String, RequestCode> namesMap = new HashMap<>();

        static {
            for (RequestCode function : RequestCode.values()) {
                namesMap.put(function.getName(), function);
            }
        }

        private int code;
        private String name;

        RequestCode(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public static RequestCode getRequestCodeByCode(int code) {
            return codesMap.get(code);
        }

        public static RequestCode getRequestCodeByName(String name){
            return  namesMap.get(name);
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }
}
