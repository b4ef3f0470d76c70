package com.melnerio.android.cpclient;

import org.json.JSONObject;

/**
 * Result of a remote payment: the JSON data the engine returns.
 */
public class CPResult {

    private final JSONObject jsonData;

    CPResult(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
