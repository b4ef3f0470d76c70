/*
 * Immutable value for one TAN procedure from the login response, holding its name, an activity
 * flag and a message; the flag is a boxed Boolean, so callers must allow for null.
 */
package de.evtavo.android.renlarix_module.login.response;

/**
 * dataclass for single Tan-Procedures
 */
public final class TanProcedure {
    private final String tanVerfahren;
    private final Boolean isAktiv;
    private final String meldung;

    public final String getMeldung() {
        return meldung;
    }

    public final String getTanVerfahren() {
        return tanVerfahren;
    }

    public final Boolean isAktiv() {
        return isAktiv;
    }

    public TanProcedure(String tanVerfahren, Boolean isAktiv, String meldung) {
        this.tanVerfahren = tanVerfahren;
        this.isAktiv = isAktiv;
        this.meldung = meldung;
    }
}
