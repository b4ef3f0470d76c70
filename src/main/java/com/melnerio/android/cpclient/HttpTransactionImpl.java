/*
 * Mutable transaction record that CPClientBase builds from, and writes back to, its JSON form.
 */
package com.melnerio.android.cpclient;

import java.util.Map;

final class HttpTransactionImpl implements CPHttpTransaction {

    private String url;

    private Map<String, String> httpHeader;

    private byte[] httpBody;

    private int httpStatusCode;

    /**
     * Stays ERROR_NONE, with an empty message, until setError is called; serializeTransaction
     * writes both fields out.
     */
    private CPError error = CPError.ERROR_NONE;

    private String errorMessage = "";

    /**
     * Keeps the references it is given rather than copies, so later changes to the map or array by
     * the caller show through the getters.
     */
    HttpTransactionImpl(String url, Map<String, String> httpHeader, byte[] httpBody, int httpStatusCode) {
        this.url = url;
        this.httpHeader = httpHeader;
        this.httpBody = httpBody;
        this.httpStatusCode = httpStatusCode;
    }

    final CPError getError() {
        return error;
    }

    final String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public final byte[] getHttpBody() {
        return httpBody;
    }

    @Override
    public final Map<String, String> getHttpHeader() {
        return httpHeader;
    }

    @Override
    public final int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final void setError(CPError error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void setHttpBody(byte[] httpBody) {
        this.httpBody = httpBody;
    }

    @Override
    public final void setHttpHeader(Map<String, String> httpHeader) {
        this.httpHeader = httpHeader;
    }

    @Override
    public final void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }
}
