/*
 * Immutable input for TanClient.executeTan: the reservation id, operation id, entered TAN and
 * procedure code. ReservationCallback copies these into a TanExecutionRequest, and the constructor
 * takes them in the same argument order.
 */
package app.tan.request.model;

public class TanRequest {
    private final String gvkennung;
    private final String reservationId;
    private final String tan;
    private final int tanVerfahren;

    public TanRequest(String str, String str2, String str3, int i) {
        this.reservationId = str;
        this.gvkennung = str2;
        this.tan = str3;
        this.tanVerfahren = i;
    }

    public String getGvkennung() {
        return this.gvkennung;
    }

    public String getReservationId() {
        return this.reservationId;
    }

    public String getTan() {
        return this.tan;
    }

    public int getTanVerfahren() {
        return this.tanVerfahren;
    }
}
