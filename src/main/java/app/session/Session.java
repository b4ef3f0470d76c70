/*
 * Declares the app's session contract: identifiers, app version, a signed token, the base URL,
 * server endpoint and cookie manager, plus login, offline, demo and display flags. Setters exist
 * only for some of these values, and the interface extends Serializable.
 */
package app.session;

import app.payment.session.SecureSession;

import java.io.Serializable;
import java.net.CookieManager;
import java.util.Map;

// Schnittstelle der Session innerhalb der App.

public interface Session extends Serializable {
    String getSessionId();
    String getAppVersion();
    Map<String, Object> getSessionData();
    void setBaseUrl(String baseUrl);
    boolean isLoggedIn();
    void setSessionId(String sessionId);
    String provideAppPaymentBaseUrl();
    /**
     * CardRepository passes this endpoint and the cookie manager to every API client factory it
     * calls.
     */
    SecureSession getServerEndpoint();
    String getBaseUrl();
    CookieManager getCookieManager();
    boolean isDemoMode();
    void setRememberMe(boolean rememberMe);
    boolean isLoginRequired();
    boolean isOffline();
    void setOffline(boolean offline);
    boolean isAutoLogoffDisabled();
    String getSignedToken();
    void setSignedToken(String signedToken);
    boolean isCloseButtonHidden();
    boolean isPrivateBankingVariant();
}
