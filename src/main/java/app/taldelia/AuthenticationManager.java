/*
 * Decides whether the device holder counts as recently verified before a payment, and passes that
 * result on to the card or to the payment client. applyCvmState drives the flow.
 * authenticateWithKeystore recomputes the validity window from the last payment time, regenerates
 * an authentication-bound AES key with that window and tries one encryption; success plus an
 * unlocked screen counts as authenticated. CPACE cards receive a hex verification timestamp and
 * issuer data in two profile fields, while other schemes get an end-user state on the running
 * client. The rooted flag and version parts are shared state that updateVersionInfo must fill
 * before issuer data is built.
 */
package app.taldelia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import app.logging.DebugLog;
import app.resources3.AppVersionInfo;
import app.resources3.StringResourceIds;

import com.melnerio.android.cpclient.CPClient;
import com.melnerio.android.cpclient.CPPaymentCard;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AuthenticationManager {
    private static final String TAG;
    private final Context context;
    private KeyguardManager keyguardManager;
    /**
     * Six fixed bytes that are encrypted only to test whether the key can be used; the ciphertext
     * is discarded.
     */
    private final byte[] probeData;
    private final AppPreferences authTimeProvider;
    /**
     * Validity window in seconds for the next key created. It starts at 180 and updateAuthTimeout
     * rewrites it before each key creation.
     */
    private int authTimeoutSeconds;
    /**
     * Set from the controller in updateVersionInfo and written as the second character of the
     * dynamic issuer data.
     */
    private boolean rooted;
    /**
     * Dot-separated parts of the app version name. It stays null until updateVersionInfo runs, and
     * buildDynamicIssuerData needs it to be set.
     */
    private String[] issuerVersionParts;

    static {
        TAG = "o0";
    }
    /**
     * Builds its own preferences store, from which updateAuthTimeout reads the last payment time.
     */
    public AuthenticationManager(final Context context) {
        this.probeData = new byte[]{1, 2, 3, 4, 5, 6};
        this.authTimeoutSeconds = 180;
        this.rooted = false;
        this.context = context;
        this.keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
        this.authTimeProvider = new AppPreferences(context);
    }

    /**
     * Uses the same defaults as the public constructor, but takes the given preferences as the
     * source of the last payment time.
     */
    AuthenticationManager(final Context context, final AppPreferences authTimeProvider) {
        this.probeData = new byte[]{1, 2, 3, 4, 5, 6};
        this.authTimeoutSeconds = 180;
        this.rooted = false;
        this.context = context;
        this.keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
        this.authTimeProvider = authTimeProvider;
    }

    /**
     * Generates an AES/CBC/PKCS7 key under the alias my_key in the Android keystore. Purpose 3
     * (encrypt 1 or decrypt 2) allows both uses, and only within authTimeoutSeconds of a user
     * authentication. Failures are logged, not thrown, so a missing key only shows up later when
     * authenticateWithKeystore reads the alias.
     */
    private void createSymmetricKey() {
        try {
            final KeyGenerator instance = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            instance.init(new KeyGenParameterSpec.Builder("my_key", 3).setBlockModes(new String[] { "CBC" }).setUserAuthenticationRequired(true).setUserAuthenticationValidityDurationSeconds(this.authTimeoutSeconds).setEncryptionPaddings(new String[] { "PKCS7Padding" }).build());
            instance.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | ProviderException ex) {
            DebugLog.errorWithThrowable(AuthenticationManager.TAG, "Failed to create a symmetric key", ex);
        }
    }

    // Hex timestamp followed by "01" (authenticated) or "00" (not authenticated, timestamp shifted by 180 s).
    private String buildCdcvmTimestamp(final boolean b) {
        final long currentTimeSeconds = DateTimeUtils.currentTimeSeconds();
        long n;
        if (b) {
            n = currentTimeSeconds;
        }
        else {
            n = currentTimeSeconds + 180L;
        }
        // At 4096 s an authenticated call gives "1000" + "01" = "100001". An unauthenticated one
        // shifts to 4276 and gives "10b4" + "00" = "10b400"; Long.toHexString is lowercase and
        // unpadded.
        final String hexString = Long.toHexString(n);
        final StringBuilder sb = new StringBuilder();
        sb.append(hexString);
        sb.append(b ? "01" : "00");
        final String string = sb.toString();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("AuthenticationManager: Generated CDCVM-timestamp ");
        sb2.append(n);
        sb2.append(" as hexString ");
        sb2.append(string);
        SupportLogger.log(sb2.toString());
        return string;
    }

    // CDCVM flag, rooted flag, SDK level in hex, then each app version part as two hex digits.
    private String buildDynamicIssuerData(final CPPaymentCard cpPaymentCard) {
        // Starts with two one-character flags and the SDK level in hex. With CDCVM on, not rooted
        // and SDK 33, this is "1" + "0" + "21" = "1021".
        String s = (isCdcvmEnabled(cpPaymentCard) ? "1" : "0") + (this.rooted ? "1" : "0") + Integer.toHexString(Build.VERSION.SDK_INT);
        for (int i = 0; i < this.issuerVersionParts.length; ++i) {
            // parseInt throws NumberFormatException for a non-numeric part such as "3-beta".
            // Values of 256 or more give three or more hex digits, because only one-digit results
            // are padded.
            final String hexString = Integer.toHexString(Integer.parseInt(this.issuerVersionParts[i]));
            String string = hexString;
            // A version of "2.15.3" appends "02", "0f" and "03", so the example above ends as
            // "1021020f03".
            if (hexString.length() < 2) {
                final StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(hexString);
                string = sb.toString();
            }
            s += string;
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("DynamicIssuerData: Count: ");
            sb2.append(i);
            sb2.append(" ValueInt: ");
            sb2.append(Integer.parseInt(this.issuerVersionParts[i]));
            sb2.append(" ValueHex: ");
            sb2.append(hexString);
            sb2.append(" ValueHexFormatted: ");
            sb2.append(string);
            DebugLog.debug(AuthenticationManager.TAG, sb2.toString());
        }
        final StringBuilder sb3 = new StringBuilder();
        sb3.append("AuthenticationManager: CDCVM: ");
        sb3.append(isCdcvmEnabled(cpPaymentCard));
        sb3.append(", PaymentScheme: ");
        sb3.append(cpPaymentCard.getPaymentScheme());
        sb3.append(", CvmMode: ");
        sb3.append(cpPaymentCard.getCvmMode());
        sb3.append(", Rooted: ");
        sb3.append(this.rooted);
        sb3.append(", BuildVersion: ");
        sb3.append(Build.VERSION.SDK_INT);
        sb3.append(" as Hex: ");
        sb3.append(Integer.toHexString(Build.VERSION.SDK_INT));
        SupportLogger.log(sb3.toString());
        final StringBuilder sb4 = new StringBuilder();
        sb4.append("AuthenticationManager: Generated DynamicIssuerData ");
        sb4.append(s);
        SupportLogger.log(sb4.toString());
        final StringBuilder sb5 = new StringBuilder();
        sb5.append("Generated DynamicIssuerData ");
        sb5.append(s);
        DebugLog.debug(AuthenticationManager.TAG, sb5.toString());
        return s;
    }

    /**
     * True only for Mastercard with MC_CDCVM or Visa with VISA_CDCVM. Unlike isCdcvmEnabled, it
     * ignores CPACE and does not log.
     */
    public static boolean isMastercardOrVisaCdcvm(final CPPaymentCard cpPaymentCard) {
        final CPPaymentCard.CvmMode cvmMode = cpPaymentCard.getCvmMode();
        final CPPaymentCard.PaymentScheme paymentScheme = cpPaymentCard.getPaymentScheme();
        return (paymentScheme.equals(CPPaymentCard.PaymentScheme.MASTERCARD) && cvmMode.equals(CPPaymentCard.CvmMode.MC_CDCVM)) || (paymentScheme.equals(CPPaymentCard.PaymentScheme.VISA) && cvmMode.equals(CPPaymentCard.CvmMode.VISA_CDCVM));
    }

    /**
     * Adds the CPACE scheme with plain CDCVM mode to the Mastercard and Visa pairings, and logs
     * the decision at debug level. A CPACE card with any other CVM mode returns false.
     */
    public static boolean isCdcvmEnabled(final CPPaymentCard cpPaymentCard) {
        final CPPaymentCard.CvmMode cvmMode = cpPaymentCard.getCvmMode();
        final CPPaymentCard.PaymentScheme paymentScheme = cpPaymentCard.getPaymentScheme();
        final boolean equals = paymentScheme.equals(CPPaymentCard.PaymentScheme.MASTERCARD);
        final boolean b2 = (equals && cvmMode.equals(CPPaymentCard.CvmMode.MC_CDCVM)) || (paymentScheme.equals(CPPaymentCard.PaymentScheme.VISA) && cvmMode.equals(CPPaymentCard.CvmMode.VISA_CDCVM));
        final boolean equals2 = paymentScheme.equals(CPPaymentCard.PaymentScheme.CPACE);
        boolean b3 = true;
        final boolean b4 = equals2 && cvmMode.equals(CPPaymentCard.CvmMode.CDCVM);
        final String tag = AuthenticationManager.TAG;
        final StringBuilder sb = new StringBuilder();
        sb.append("isCdcvmEnabledPaymentcard: PaymentScheme = ");
        sb.append(paymentScheme);
        sb.append(", CvmMode = ");
        sb.append(cvmMode);
        sb.append(", is CDCVM? ->");
        if (b2 || b4) {
            b3 = true;
        }
        else {
            b3 = false;
        }
        sb.append(b3);
        DebugLog.debug(tag, sb.toString());
        return b3;
    }

    public static boolean isCpaceCard(final CPPaymentCard cpPaymentCard) {
        return cpPaymentCard.getPaymentScheme().equals(CPPaymentCard.PaymentScheme.CPACE);
    }

    // Shortens the key's authentication validity to the time elapsed since the last payment, if under 180 s.
    private void updateAuthTimeout() {
        // The preferences hold the last payment time in milliseconds, which is compared against
        // the wall clock.
        final long lastPayment = this.authTimeProvider.getLastPayment();
        final long n = System.currentTimeMillis() - lastPayment;
        // If the last payment was 45 000 ms ago, the timeout is 45 s; under 1 s it is 0. A stored
        // time ahead of the clock makes n negative, and the result is 0 or -1.
        if (n < 180000L) {
            this.authTimeoutSeconds = (int)Math.max(-1L, n / 1000L);
            this.context.getString(StringResourceIds.authentication_required_already_payment);
        }
        else {
            // Once 180 000 ms or more have passed since the last payment, the full 180 s window
            // applies again.
            this.authTimeoutSeconds = 180;
        }
    }

    /**
     * Returns the KeyguardManager intent for the given title and description, which is null when
     * no secure lock screen is set.
     */
    public Intent createDeviceCredentialIntent(final String s, final String s2) {
        return this.keyguardManager.createConfirmDeviceCredentialIntent(s, s2);
    }

    /**
     * Refreshes the rooted flag and the version parts that buildDynamicIssuerData reads; a version
     * name of "2.15.3" splits into three parts.
     */
    public void updateVersionInfo(final CpApplicationController cpApplicationController) {
        this.rooted = cpApplicationController.getDeviceInfoIsRooted();
        AppVersionInfo.loadVersionInfo(this.context);
        this.issuerVersionParts = AppVersionInfo.getVersionName().split("\\.");
        final StringBuilder sb = new StringBuilder();
        sb.append("AuthenticationManager: VersionString: ");
        sb.append(AppVersionInfo.getVersionName());
        SupportLogger.log(sb.toString());
    }

    public boolean isDeviceSecure() {
        return this.keyguardManager.isKeyguardSecure();
    }

    // Encrypting with the authentication-bound key only succeeds if the user authenticated recently enough.
    public boolean authenticateWithKeystore() {
        try {
            final KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load(null);
            // updateAuthTimeout has to run before createSymmetricKey, because the key spec reads
            // authTimeoutSeconds when it is built.
            this.updateAuthTimeout();
            // A new key is generated on every call, so its window always reflects the current last
            // payment time.
            this.createSymmetricKey();
            final SecretKey secretKey = (SecretKey)instance.getKey("my_key", null);
            final Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. This init, or the doFinal below, throws
            // UserNotAuthenticatedException when no authentication falls inside the key's window.
            instance2.init(1, secretKey);
            instance2.doFinal(this.probeData);
            SupportLogger.log("AuthenticationManager: User successfully authenticated!");
            return true;
        }
        catch (UserNotAuthenticatedException ex3) {
            final StringBuilder sb = new StringBuilder();
            sb.append("User is not authenticated, we need second tap: ");
            sb.append(ex3.getMessage());
            final String string = sb.toString();
            DebugLog.warn(AuthenticationManager.TAG, string);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("AuthenticationManager: ");
            sb2.append(string);
            SupportLogger.log(sb2.toString());
        }
        catch (KeyPermanentlyInvalidatedException ex) {
            DebugLog.errorWithThrowable(AuthenticationManager.TAG, "Keys are invalidated after created. Retry!", ex);
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("AuthenticationManager: ");
            sb3.append("Keys are invalidated after created. Retry!");
            SupportLogger.log(sb3.toString());
            return false;
        }
        catch (BadPaddingException | IllegalBlockSizeException | KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException ex2) {
            DebugLog.errorWithThrowable(AuthenticationManager.TAG, "Failed to access KeyStore.", ex2);
            final StringBuilder sb4 = new StringBuilder();
            sb4.append("AuthenticationManager: ");
            sb4.append(ex2.getMessage());
            SupportLogger.log(sb4.toString());
            return false;
        }
        return false;
    }

    public void applyCvmState(final CPPaymentCard cpPaymentCard, final CpApplicationController cpApplicationController) {
        // Needs both a usable keystore key and an unlocked screen, so a successful encryption on a
        // locked device still counts as not authenticated.
        final boolean authenticateWithKeystore = this.authenticateWithKeystore();
        boolean userAuthenticated = false;
        if (authenticateWithKeystore && !this.keyguardManager.isDeviceLocked()) {
            userAuthenticated = true;
        }
        // CPACE cards carry the result in card profile data, so version info is refreshed first to
        // fill the fields that buildDynamicIssuerData reads.
        if (isCpaceCard(cpPaymentCard)) {
            this.updateVersionInfo(cpApplicationController);
            cpPaymentCard.setCardProfileDataAsString("RecentCDCVMCardholderVerification", this.buildCdcvmTimestamp(userAuthenticated));
            cpPaymentCard.setCardProfileDataAsString("DynamicIssuerData", this.buildDynamicIssuerData(cpPaymentCard));
        }
        else {
            // Other schemes report to the running client instead, and a positive result is always
            // sent as LOCALLY_AUTHENTICATED_OS_FINGERPRINT.
            CPClient.CPEndUserAuthenticationState authState;
            if (userAuthenticated) {
                authState = CPClient.CPEndUserAuthenticationState.LOCALLY_AUTHENTICATED_OS_FINGERPRINT;
            }
            else {
                authState = CPClient.CPEndUserAuthenticationState.NOT_AUTHENTICATED;
            }
            cpApplicationController.getRunningCpClient().setEndUserAuthState(authState);
            final StringBuilder sb = new StringBuilder();
            sb.append("AuthenticationManager: setUserAuthState CREDITCARD: ");
            sb.append(authState);
            SupportLogger.log(sb.toString());
        }
    }
}
