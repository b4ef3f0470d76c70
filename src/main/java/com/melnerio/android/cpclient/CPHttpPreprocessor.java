package com.melnerio.android.cpclient;

/**
 * Called by the client for each HTTP request before it is sent and for each response after it is
 * received; it may change the transaction.
 */
public interface CPHttpPreprocessor {

    void preprocessHttpRequest(CPHttpTransaction transaction);

    void preprocessHttpResponse(CPHttpTransaction transaction);
}
