/*
 * Request body for the gcmTanReservieren and webgvtanreservieren endpoints. The constructor takes
 * the operation id first and the procedure second, the reverse of the argument order
 * TanNetworkClient receives them in.
 */
package app.tan.network.model;

public class TanReservationRequest {
    private String gvkennung;
    private String tanVerfahren;

    public TanReservationRequest(String str, String str2) {
        this.gvkennung = str;
        this.tanVerfahren = str2;
    }

    public String getGvkennung() {
        return this.gvkennung;
    }

    public String getTanVerfahren() {
        return this.tanVerfahren;
    }
}
