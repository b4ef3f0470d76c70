/*
 * Supplies the base URL, cookie store, secure session and mTAN flag that the TAN network client
 * and TanClient are built from.
 */
package app.tan.launch;

import app.payment.session.SecureSession;

import java.io.Serializable;
import java.net.CookieManager;

public interface TanConfig extends Serializable {
    String getBaseUrl();

    CookieManager getCookieManager();

    SecureSession getServerEndpoint();

    boolean isMtanEnabled();
}
