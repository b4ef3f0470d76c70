/*
 * Login response model built on an order-document base. It maps two login-specific domain errors
 * to the status codes 1000 and 1001 and passes any other error to the base class. It also carries
 * the login time, whether a second factor is needed, whether a mobile code is available and the
 * offered TAN procedures.
 */
package de.evtavo.android.renlarix_module.login.response;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoginState extends de.belbenia.smartphone.android.common.service.model.response.OrderDocument {
    public static final LoginStateCompanion Companion = new LoginStateCompanion(null);
    public static final int STATUS_ANMELDUNG_FEHLGESCHLAGEN = 1000;
    public static final int STATUS_ERSTPIN_MTAN_ERROR = 1001;
    private String anmeldeZeitpunkt = "";
    /**
     * Defaults to true, so a response that never sets it reports a second factor as needed.
     */
    private boolean is2FANotwendig = true;
    private boolean mobileCodeVerfuegbar;
    private List<TanProcedure> tanVerfahren;

    private LoginState() {
    }

    @Override
    protected int evaluateDomainError(String domainError) {
        // Matches are exact and case-sensitive: "ANMELDUNG_FEHLGESCHLAGEN" gives 1000 and
        // "PINAENDERUNG_ERSTZUGANG_MTANFREISCHALTUNG" gives 1001, while null or any other string
        // goes to the base class.
        if ("ANMELDUNG_FEHLGESCHLAGEN".equals(domainError)) {
            return 1000;
        }
        return "PINAENDERUNG_ERSTZUGANG_MTANFREISCHALTUNG".equals(domainError) ? 1001 : super.evaluateDomainError(domainError);
    }

    public final String getAnmeldeZeitpunkt() {
        return anmeldeZeitpunkt;
    }

    public final boolean getMobileCodeVerfuegbar() {
        return mobileCodeVerfuegbar;
    }

    public final List<TanProcedure> getTanVerfahren() {
        return tanVerfahren;
    }

    public final boolean is2FANotwendig() {
        return is2FANotwendig;
    }

    public final void set2FANotwendig(boolean is2FANotwendig) {
        this.is2FANotwendig = is2FANotwendig;
    }

    public final void setAnmeldeZeitpunkt(String anmeldeZeitpunkt) {
        this.anmeldeZeitpunkt = anmeldeZeitpunkt;
    }

    public final void setMobileCodeVerfuegbar(boolean mobileCodeVerfuegbar) {
        this.mobileCodeVerfuegbar = mobileCodeVerfuegbar;
    }

    public final void setTanVerfahren(List<TanProcedure> tanVerfahren) {
        this.tanVerfahren = tanVerfahren;
    }

    public static final class LoginStateCompanion {
        private LoginStateCompanion() {
        }

        public LoginStateCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
