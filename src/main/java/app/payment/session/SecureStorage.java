package app.payment.session;

import java.util.List;

/**
 * Source of values looked up by alias; each SecureSession holds one instance.
 */
public interface SecureStorage {
    boolean isAvailable();

    /**
     * @param alias to lookup
     * @return values for the given alias
     */
    String[] lookup(String alias);

    List<String> getNames();
}
