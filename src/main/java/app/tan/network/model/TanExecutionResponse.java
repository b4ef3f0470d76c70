/*
 * Result of executing a reserved TAN. It carries the order number and maps the domain error string
 * TAN_FEHLER to its own status code.
 */
package app.tan.network.model;

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;

public final class TanExecutionResponse extends OrderDocument {
    public static final int STATUS_TAN_ERROR = 1000;
    private static final long serialVersionUID = 1;
    private String ordernummer;

    private TanExecutionResponse() {
    }

    public String getOrdernummer() {
        return this.ordernummer;
    }

    @Override
    protected int evaluateDomainError(String str) {
        // Any other error string is left to OrderDocument, so only TAN_FEHLER yields
        // STATUS_TAN_ERROR, which is 1000.
        return "TAN_FEHLER".equals(str) ? 1000 : super.evaluateDomainError(str);
    }
}
