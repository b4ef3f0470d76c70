package com.melnerio.android.cpclient;

import java.util.Map;

/**
 * An HTTP request or response of the client, handed to the CPHttpPreprocessor before it is sent
 * or after it is received.
 */
public interface CPHttpTransaction {

    byte[] getHttpBody();

    Map<String, String> getHttpHeader();

    int getHttpStatusCode();

    String getUrl();

    void setError(CPError error, String errorMessage);

    void setHttpBody(byte[] httpBody);

    void setHttpHeader(Map<String, String> httpHeader);

    void setHttpStatusCode(int httpStatusCode);

    void setUrl(String url);
}
