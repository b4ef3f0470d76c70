package de.belbenia.smartphone.android.common.service.model.response;

import java.io.Serializable;

/**
 * Header of every service answer: resultCode "OK" or "ERROR", the domain error id of a failed
 * call and the parameters that carry the messages.
 */
public class ResponseHeader implements Serializable {
    private static final long serialVersionUID = 1;
    private String resultCode;
    private String errorId;
    private ResponseParameter[] parameter;

    public ResponseHeader(String resultCode, String errorId, ResponseParameter[] parameter) {
        this.resultCode = resultCode;
        this.errorId = errorId;
        this.parameter = parameter;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getErrorId() {
        return this.errorId;
    }

    public ResponseParameter[] getParameter() {
        return this.parameter;
    }
}
