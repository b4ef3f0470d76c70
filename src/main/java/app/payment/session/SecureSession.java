/*
 * Bundles an RSA public key spec and a SecureStorage, both fixed at construction, with an ordered
 * list of key value entries that callers append to.
 */
package app.payment.session;

import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a public key spec, a storage and a list of key value entries.
 */
public class SecureSession {
    private RSAPublicKeySpec publicKeySpec;
    private SecureStorage storage;
    private List<KeyValue> entries;

    public SecureSession(RSAPublicKeySpec publicKeySpec, SecureStorage storage) {
        this.publicKeySpec = publicKeySpec;
        this.storage = storage;
        // LinkedList keeps insertion order and accepts repeated keys, so adding the same key twice
        // yields two entries.
        entries = new LinkedList<KeyValue>();
    }

    public void addEntry(KeyValue entry) {
        entries.add(entry);
    }

    public void addKeyValue(String key, String value) {
        addEntry(new KeyValue(key, value));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public List<KeyValue> getEntries() {
        // Returns a read-only view, so later addEntry calls show through it while callers cannot
        // change the list themselves.
        return Collections.unmodifiableList(entries);
    }

    public RSAPublicKeySpec getPublicKeySpec() {
        return publicKeySpec;
    }

    public SecureStorage getStorage() {
        return storage;
    }
}
