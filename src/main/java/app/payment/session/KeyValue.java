/*
 * Immutable pair of strings, both fixed by the constructor with no null checks, so either may be
 * null.
 */
package app.payment.session;

/**
 * Describes a key value pair.
 */
public class KeyValue {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
