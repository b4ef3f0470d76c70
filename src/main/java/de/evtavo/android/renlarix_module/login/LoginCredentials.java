/*
 * Carries the bank code, vrnetkey and pin that a logon is started with, and compares instances by
 * value across all three fields. ValidateMasterpasswordPresenter builds one from the stored bank
 * code and the first stored User row, then passes it to LoginManager.startLogon.
 */
package de.evtavo.android.renlarix_module.login;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoginCredentials {
    private String bankCode;
    private String vrnetkey;
    private String pin;

    public final String getBankCode() {
        return bankCode;
    }

    public final String getPin() {
        return pin;
    }

    public final String getVrnetkey() {
        return vrnetkey;
    }

    public final void setVrnetkey(String vrnetkey) {
        this.vrnetkey = vrnetkey;
    }

    public LoginCredentials(String bankCode, String vrnetkey, String pin) {
        this.bankCode = bankCode;
        this.vrnetkey = vrnetkey;
        this.pin = pin;
    }

    /**
     * Kotlin-style defaults constructor: bits 1, 2 and 4 of defaultsMask replace bankCode,
     * vrnetkey and pin with an empty string, so mask 5 keeps only the given vrnetkey.
     */
    public LoginCredentials(String bankCode, String vrnetkey, String pin, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? "" : bankCode, (defaultsMask & 2) != 0 ? "" : vrnetkey, (defaultsMask & 4) != 0 ? "" : pin);
    }

    public LoginCredentials() {
        // Mask 7 sets all three bits, so the no-argument instance holds three empty strings, not
        // nulls.
        this(null, null, null, 7, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LoginCredentials) {
                LoginCredentials loginCredentials = (LoginCredentials) obj;
                if (!Objects.equals(bankCode, loginCredentials.bankCode) || !Objects.equals(vrnetkey, loginCredentials.vrnetkey) || !Objects.equals(pin, loginCredentials.pin)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, which matches the null-tolerant equals.
        return ((((bankCode != null ? bankCode.hashCode() : 0) * 31) + (vrnetkey != null ? vrnetkey.hashCode() : 0)) * 31) + (pin != null ? pin.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Zugang(bankCode=" + bankCode + ", vrnetkey=" + vrnetkey + ", pin=" + pin + ")";
    }
}
