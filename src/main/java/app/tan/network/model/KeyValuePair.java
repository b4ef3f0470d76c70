/*
 * Label and value pair used in GvDataSection. The no-argument constructor leaves both fields null;
 * the two-argument one sets both, and nothing changes them afterwards.
 */
package app.tan.network.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    private String key;
    private String value;

    public KeyValuePair() {
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
