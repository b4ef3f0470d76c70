/*
 * Request body for executing a reserved operation with the entered TAN. The constructor order is
 * reservation id, gvkennung, TAN, procedure code.
 */
package app.tan.network.model;

public class TanExecutionRequest {
    private String gvkennung;
    private String reservierungsId;
    private String tan;
    private int tanVerfahren;

    public TanExecutionRequest(String str, String str2, String str3, int i) {
        this.reservierungsId = str;
        this.gvkennung = str2;
        this.tan = str3;
        this.tanVerfahren = i;
    }
}
