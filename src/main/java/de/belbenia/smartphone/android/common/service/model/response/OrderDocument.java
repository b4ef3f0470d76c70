package de.belbenia.smartphone.android.common.service.model.response;

import de.belbenia.smartphone.android.common.service.response.message.AppMessage;

import java.io.Serializable;

/**
 * Base of every service answer. The header tells success or the domain error; subclasses map
 * their own domain errors to status codes in evaluateDomainError.
 */
public class OrderDocument implements Serializable {
    public static final int STATUS_OK = 0;
    /** ErrorMessages shows the session timeout text for this code. */
    public static final int STATUS_SESSION_TIMEOUT = 300;
    public static final int STATUS_ERROR = 500;
    private static final long serialVersionUID = 1;
    private ResponseHeader header;

    protected OrderDocument() {
    }

    public OrderDocument(ResponseHeader header) {
        this.header = header;
    }

    public ResponseHeader getHeader() {
        return this.header;
    }

    /**
     * 0 when the header reports "OK" (or there is no header), otherwise the code of the domain
     * error.
     */
    public int getStatusCode() {
        if (this.header == null || "OK".equals(this.header.getResultCode())) {
            return STATUS_OK;
        }
        return evaluateDomainError(this.header.getErrorId());
    }

    public boolean isSuccessful() {
        return getStatusCode() == STATUS_OK;
    }

    /**
     * The messages of the answer, an empty array when there are none.
     */
    public AppMessage[] getMessages() {
        if (this.header == null || this.header.getParameter() == null) {
            return new AppMessage[0];
        }
        return this.header.getParameter();
    }

    protected int evaluateDomainError(String domainError) {
        return "SITZUNG_ABGELAUFEN".equals(domainError) ? STATUS_SESSION_TIMEOUT : STATUS_ERROR;
    }
}
