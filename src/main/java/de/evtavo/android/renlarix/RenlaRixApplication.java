/*
 * Sets up process-wide services at start and holds the session state that the TAN module and
 * session users read. onCreate loads the SSL pinning config, starts logging, and registers one
 * ApplicationHooks object as both the TanLauncher config and the SessionHolder instance. It also
 * tracks activity lifecycles and registers two local broadcast receivers. ApplicationHooks reads
 * and writes the outer fields, so the token, base URL, online state and signed token are shared by
 * both roles. isFirstRun and offline together decide whether a login is required and whether the
 * wallet counts as offline.
 */
package de.evtavo.android.renlarix;

import android.app.Application;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evtavo.android.renlarix_module.service.SyncAppPaymentReceiver;
import de.evtavo.android.renlarix_module.service.TransactionResultReceiver;
import de.evtavo.android.renlarix_module.util.SSLPinningConfig;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;
import de.evtavo.android.wlwallet.R;

import app.logging.DebugLog;
import app.tan.launch.TanConfig;
import app.tan.launch.TanLauncher;
import app.payment.session.SecureSession;
import app.resources3.AppLifecycleTracker;
import app.session.Session;
import app.session.SessionHolder;
import app.taldelia.EncryptedLogger;

import java.math.BigInteger;
import java.net.CookieManager;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RenlaRixApplication extends Application {

    private String baseUrl;
    private String accessToken;
    private Date tokenTime;
    /**
     * Starts true, so until setRememberMe is called, isDemoMode, isLoginRequired and isOffline all
     * return true.
     */
    private boolean isFirstRun = true;
    private boolean offline;
    private String signedToken;

    /**
     * Because this map is static, every Session caller in the process sees the same map.
     */
    private static Map<String, Object> sessionMap = new HashMap<>();
    private CookieManager cookieManager;

    static Map getSessionMap() {
        return sessionMap;
    }

    public static RSAPublicKeySpec getRsaPublicKey() {
        // Builds a new key spec on each call from a fixed modulus and exponent; getServerEndpoint
        // passes it into every SecureSession it creates.
        return new RSAPublicKeySpec(new BigInteger("20927985706342715598596258904212978355560556180817117594039377221923728535635725141466132206405933958700049072004589535938134391387307770612086896442534818329632670308178989840995518443798573769820743877036108772023474815368573547631477068258400772632092917830695029897813429538725890630539273636240266418269719864563071791525033349580207324540887917657970031074427988134948883372919682255525653327048692840179079209542468679576193345498188994768069641969239621966441066967237744382839064092704904338536724822177397414452481487401876948271205326997823685602945311778014164728040275209022115559109579831120025463770221"),
                BigInteger.valueOf(65537));

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded first because getServerEndpoint later reads SSLPinningConfig.getInstance.
        SSLPinningConfig.load(this);
        DebugLog.setEnabled(true);
        DebugLog.debug("RenlaRixApplication", "onCreate(): APP STARTED !!!");
        cookieManager = new CookieManager();
        EncryptedLogger.getInstance().init(this);
        // One object is passed to both setters, so TanLauncher.getConfig and
        // SessionHolder.getInstance share the same state.
        ApplicationHooks hooks = new ApplicationHooks();
        TanLauncher.setConfig(hooks);
        SessionHolder.setInstance(hooks);
        // From here on, AppLifecycleTracker receives the lifecycle callbacks of every activity in
        // this process.
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        IntentFilter intentFilter = new IntentFilter("payment_event");
        TransactionResultReceiver broadcastReceiver = new TransactionResultReceiver();
        // LocalBroadcastManager delivers only intents sent inside this process; this receiver gets
        // the action payment_event, and the next one gets sync_app_payment_event.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        IntentFilter intentFilterSyncAppPayment = new IntentFilter("sync_app_payment_event");
        SyncAppPaymentReceiver broadcastReceiverSyncApp = new SyncAppPaymentReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverSyncApp, intentFilterSyncAppPayment);

        // Must come after SessionHolder.setInstance. getAppVersion returns the fixed string
        // "21.15.0", which is also sent as "version" in getServerEndpoint.
        SupportLogger.log("RenlaRixApplication: AppVersion - " + SessionHolder.getInstance().getAppVersion());
    }

    private class ApplicationHooks implements TanConfig, Session {
        @Override
        public String getSessionId() {
            // the stored value expires two hours after it was set
            if (tokenTime != null && tokenTime.before(new Date(System.currentTimeMillis() - (60L * 60 * 1000 * 2)))) {
                // After expiry the value stays null until setSessionId stores a new one. For example,
                // a value set at 10:00 is cleared on the first call after 12:00.
                accessToken = null;
            }
            // Also null when setSessionId was never called, since tokenTime is then null and the
            // expiry check is skipped.
            return accessToken;
        }

        @Override
        public Map<String, Object> getSessionData() {
            return RenlaRixApplication.getSessionMap();
        }

        @Override
        public void setBaseUrl(final String baseUrl) {
            RenlaRixApplication.this.baseUrl = baseUrl;
        }

        @Override
        public void setSessionId(final String sessionId) {
            // tokenTime restarts the two-hour window.
            accessToken = sessionId;
            tokenTime = new Date();
        }

        @Override
        public String provideAppPaymentBaseUrl() {
            // The URL is read from resources on each call, so it follows the current resource
            // configuration.
            String serverDomain = getString(R.string.payment_service_url);
            DebugLog.debug("FeatureBridge", "provideAppPaymentBaseUrl(): returns " + serverDomain);
            return serverDomain;
        }

        @Override
        public SecureSession getServerEndpoint() {
            // Each call returns a new session object carrying the same three key-value pairs.
            SecureSession ss = new SecureSession(getRsaPublicKey(), SSLPinningConfig.getInstance());
            ss.addKeyValue("apptype", "EBP-SPH");
            ss.addKeyValue("version", "21.15.0");
            ss.addKeyValue("agent", "android");
            return ss;
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        @Override
        public String getAppVersion() {
            return "21.15.0";
        }

        @Override
        public boolean isLoggedIn() {
            // This is a fixed value that does not depend on isFirstRun or the session token.
            return true;
        }

        @Override
        public boolean isMtanEnabled() {
            return true;
        }

        @Override
        public boolean isDemoMode() {
            // Reads isFirstRun, which setRememberMe overwrites, so demo mode follows the last
            // remember-me value.
            return isFirstRun;
        }

        @Override
        public void setRememberMe(boolean rememBerMe) {
            // For example, setRememberMe(false) makes isDemoMode, isLoginRequired and isOffline
            // false. A later setOffline(true) makes isOffline true again while isLoginRequired
            // stays false.
            isFirstRun = rememBerMe;
            // The login (false) puts the wallet online, the logout (true) offline.
            offline = rememBerMe;
        }

        @Override
        public CookieManager getCookieManager() {
            return cookieManager;
        }

        @Override
        public boolean isLoginRequired() {
            // No banking login yet, or logged out: the login sets remember-me off (LoginManager.resetLogin).
            return isDemoMode();
        }

        @Override
        public boolean isOffline() {
            // Without a banking session (before the login or after it ran out) the wallet is offline.
            return offline || isLoginRequired();
        }

        @Override
        public void setOffline(boolean isOffline) {
            // Changes only offline, so isOffline still returns true while isLoginRequired is true.
            offline = isOffline;
        }

        @Override
        public boolean isAutoLogoffDisabled() {
            return false;
        }

        @Override
        public String getSignedToken() {
            // Null until setSignedToken is called, and held only in memory.
            return signedToken;
        }

        @Override
        public void setSignedToken(String token) {
            signedToken = token;
        }

        @Override
        public boolean isCloseButtonHidden() {
            return false;
        }

        @Override
        public boolean isPrivateBankingVariant() {
            return false;
        }
    }

}
