/*
 * Request body for the 2fa reservation endpoint, naming the TAN procedure plus a flag that every
 * caller in TanNetworkClient sets to true.
 */
package app.tan.network.model;

public class TanProcedureRequest {
    private boolean isDigitKarte;
    private String tanVerfahren;

    public TanProcedureRequest(String str, boolean z) {
        this.tanVerfahren = str;
        this.isDigitKarte = z;
    }

    public String getTanVerfahren() {
        return this.tanVerfahren;
    }

    public boolean isDigitKarte() {
        return this.isDigitKarte;
    }
}
