/*
 * Holds an identifier and a secret as set by the constructor; no method changes them afterwards.
 */
package app.tan.launch;

import java.io.Serializable;

public class TanCredentials implements Serializable {
    private String identifier;
    private String secret;

    /**
     * The first argument becomes the identifier, the second the secret.
     */
    public TanCredentials(String str, String str2) {
        this.identifier = str;
        this.secret = str2;
    }

    public String getSecret() {
        return this.secret;
    }

    public String getIdentifier() {
        return this.identifier;
    }
}
